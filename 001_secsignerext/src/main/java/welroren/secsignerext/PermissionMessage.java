/*
 * Adds a single boolean permission flag after the superclass's positional elements, and the
 * constructor sets message type 55.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class PermissionMessage extends ServerResponse {
	private boolean permissionGranted;


	public PermissionMessage(int resultCode, boolean isPermissionGranted) {
		super(resultCode);

		setMessageType(55);

		permissionGranted = isPermissionGranted;
	}


	/**
	 * Every failure, including the type-mismatch ParseException, is wrapped in a new
	 * ParseException that starts with "Could not decode required parameter:".
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		try {
			Asn1Node asnNode = asn1Sequence.get(i++);

			if (asnNode instanceof AsnBoolean) {
				permissionGranted = ((AsnBoolean) asnNode).getValue();
			} else {
				throw new ParseException("Parameter 'permissionGranted' is not of type ASNBoolean", 0);
			}

			return i;
		} catch (Exception e) {
			throw new ParseException("Could not decode required parameter: " + e.getMessage(), 0);
		}
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(AsnBoolean.valueOf(permissionGranted));
	}
}
