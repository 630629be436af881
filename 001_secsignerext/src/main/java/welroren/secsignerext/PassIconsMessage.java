/*
 * Builds a reply that holds an auth session ID, an expiration date and a pass-icons byte array,
 * written as three positional elements after the superclass's. The constructor fixes type 5001 and
 * version 1 and leaves those three fields at 0 and null. The setters are therefore the only way to
 * fill them before encode, and decode reads them back in the same order.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

public class PassIconsMessage extends VersionedMessage {
	private byte[] passIcons;
	private int statusCode;
	private long authSessionId;
	private Date expirationDate;


	public PassIconsMessage(int aStatusCode) {
		super(5001, 1);

		statusCode = aStatusCode;
	}


	/**
	 * Starting at index k from super.decode, reads k as an integer, k+1 as a time and k+2 as
	 * octets, then returns k+3. A failure while reading the icons is logged before it becomes a
	 * ParseException.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Integer) {
			authSessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else {
			throw new ParseException("Parameter 'authSessionID' is not of type ASNInteger", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnTime) {
			expirationDate = ((AsnTime) asnNode).getDate();
		} else {
			throw new ParseException("Parameter 'expirationDate' is not of type ASNTime", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1OctetString) {
			try {
				passIcons = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				Logger.exception(e);
				throw new ParseException("Could not read PassIcons value: " + e.getMessage(), 0);
			}
		} else {
			throw new ParseException("Parameter 'passIcons' is not of type ASNOctetString", 0);
		}

		return i;
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1Integer(BigInteger.valueOf(authSessionId)));

		asn1Sequence.add(new AsnTime(expirationDate, true));

		asn1Sequence.add(new Asn1OctetString(passIcons));
	}


	public void setAuthSessionId(long aAuthSessionId) {
		authSessionId = aAuthSessionId;
	}


	public void setExpirationDate(Date aExpirationDate) {
		expirationDate = aExpirationDate;
	}


	public void setPassIcons(byte[] aPassIcons) {
		passIcons = aPassIcons;
	}
}
