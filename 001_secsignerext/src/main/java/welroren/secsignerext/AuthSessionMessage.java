/*
 * Carries a session ID, a user ID, a device index and a token as four positional ASN.1 elements,
 * plus an OS version string that travels only as an optional element under tag 108. decode reads
 * the four in a fixed order after whatever the superclass consumes, and encode writes them in that
 * same order, so the two methods must change together. The OS version is kept apart from these:
 * decodeTagged fills it during the optional pass, and encodeOptional writes it only when it is
 * set.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

public class AuthSessionMessage extends VersionedMessage {
	private long sessionId;
	private String osVersion;
	private String userId;
	private long deviceIndex;
	private byte[] authToken;


	public AuthSessionMessage(int messageType, int version) {
		super(messageType, version);
	}


	/**
	 * Reading starts at the index k that super.decode returns. Elements k to k+3 become sessionId,
	 * userId, deviceIndex and authToken, and k+4 is returned so that decodeOptional begins after
	 * them. A wrong type at any position stops with ParseException, and longValue keeps only the
	 * low 64 bits of a wider integer.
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

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof AsnUtf8String) {
			userId = asnNode.toString();
		} else {
			throw new ParseException("Parameter 'userID' is not of type ASNUTF8String", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Integer) {
			deviceIndex = ((Asn1Integer) asnNode).getValue().longValue();
		} else {
			throw new ParseException("Parameter 'deviceIndex' is not of type ASNInteger", 0);
		}

		asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1OctetString) {
			try {
				authToken = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				throw new ParseException("Cant parse parameter 'authToken'", 0);
			}
		} else {
			throw new ParseException("Parameter 'authToken' is not of type ASNOctetString", 0);
		}

		return i;
	}


	/**
	 * The content is read under the UTF8String tag 12 and cast. Null content is logged and leaves
	 * osVersion as it was, and any other tag goes to the superclass.
	 */
	@Override
	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		switch (asnTaggedObject.getTag()) {
			case 108:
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

		asn1Sequence.add(new AsnUtf8String(userId));

		asn1Sequence.add(new Asn1Integer(BigInteger.valueOf(deviceIndex)));

		asn1Sequence.add(new Asn1OctetString(authToken));
	}


	/**
	 * Adds the OS version after the superclass's optional elements, and only when it is non-null.
	 */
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


	public String getUserId() {
		return userId;
	}


	public long getDeviceIndex() {
		return deviceIndex;
	}


	public byte[] getAuthToken() {
		return authToken;
	}
}
