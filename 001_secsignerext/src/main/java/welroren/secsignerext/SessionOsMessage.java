/*
 * Holds one positional session ID integer, and an OS version string that is optional and carried
 * under tag 108. decode reads the ID after the superclass's elements. The OS version is filled by
 * decodeTagged during the optional pass and written by encodeOptional only when it is non-null.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

public class SessionOsMessage extends ExtendedMessage {
	private long sessionId;
	private String osVersion;


	public SessionOsMessage(int messageType, int version) {
		super(messageType, version);
	}


	/**
	 * longValue keeps only the low 64 bits, so an integer wider than a long decodes as a wrapped
	 * value.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Integer) {
			sessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else {
			throw new ParseException("Parameter 'sessionId' is not of type ASNInteger", 0);
		}

		return i;
	}


	/**
	 * Null content is logged and leaves osVersion unchanged instead of failing, and tags other
	 * than 108 go to the superclass.
	 */
	@Override
	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		switch (asnTaggedObject.getTag()) {
			case 108:
				// 12 is the universal ASN.1 tag of UTF8String
				AsnUtf8String asnOsVersion = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnOsVersion != null) {
					osVersion = asnOsVersion.toString();
				} else {
					Logger.log("Could parameter tagged as 'asnOsVersion' is null.");
				}

				break;

			default:
				super.decodeTagged(asnTaggedObject);
				break;
		}
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1Integer(BigInteger.valueOf(sessionId)));
	}


	@Override
	public void encodeOptional(Asn1Sequence asn1Sequence) {
		super.encodeOptional(asn1Sequence);

		if (osVersion != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(osVersion), 108, true));
		}
	}


	public long getSessionId() {
		return sessionId;
	}


	public String getOsVersion() {
		return osVersion;
	}
}
