/*
 * Adds one certificate byte array after the superclass's positional elements, and the constructor
 * sets message type 53.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class CertificateMessage extends ServerResponse {
	private byte[] certificate;


	public CertificateMessage(int resultCode, byte[] aCertificate) {
		super(resultCode);

		setMessageType(53);
		certificate = aCertificate;
	}


	/**
	 * Every exception raised inside the try, including the type-mismatch ParseException thrown
	 * there, is caught and rethrown with "Could not decode required parameter:" in front of the
	 * original message.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		try {
			Asn1Node asnNode = asn1Sequence.get(i++);

			if (asnNode instanceof Asn1OctetString) {
				certificate = ((Asn1OctetString) asnNode).getOctets();
			} else {
				throw new ParseException("Parameter 'certificate' is not of type ASNOctetString", 0);
			}

			return i;
		} catch (Exception e) {
			throw new ParseException("Could not decode required parameter: " + e.getMessage(), 0);
		}

	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1OctetString(certificate));
	}
}
