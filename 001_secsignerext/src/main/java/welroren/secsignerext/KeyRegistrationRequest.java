/*
 * Registers a new public key for a device. The key, its signed form, a new key ID and a device-ID
 * hash are required positional fields after the extended-message fields. The device token, key
 * type, saved-in-TEE flag, device model and OS version travel as optional tagged elements. decode
 * reads the positional part and decodeTagged handles the tags this class knows, passing all others
 * to its parent. encode and encodeOptional write the same data back, each after the parent's part.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

public class KeyRegistrationRequest extends ExtendedMessage {

	private byte[] publicKey;
	private byte[] signedPublicKey;
	private int newKeyId;
	private byte[] deviceIdHash;
	private byte[] deviceToken;
	/**
	 * Default key type. encodeOptional leaves out tag 10002 while the value is 1, so a decoder
	 * that never sees the tag keeps this default.
	 */
	private long publicKeyType = 1;
	/**
	 * Starts as false and is written only when TRUE, so a false flag and an absent tag look the
	 * same on the wire.
	 */
	private Boolean savedInTee = false;
	private String deviceModel;
	private String osVersion;

	/**
	 * Uses the fixed message type 22 and version 1.
	 */
	public KeyRegistrationRequest() {
		this(22, 1);
	}

	public KeyRegistrationRequest(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int i = super.decode(sequence);

		try {
			Asn1Node node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.publicKey = ((Asn1OctetString) node).getOctets();
			} else {
				throw new ParseException(
						"Parameter 'publicKey' is not of type ASNOctetString",
						0);
			}

			node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.signedPublicKey = ((Asn1OctetString) node).getOctets();
			} else {
				throw new ParseException(
						"Parameter 'signedPublicKey' is not of type ASNOctetString",
						0);
			}

			node = sequence.get(i++);
			if (node instanceof Asn1Integer) {
				this.newKeyId = ((Asn1Integer) node).getValue().intValue();
			} else {
				throw new ParseException(
						"Parameter 'newKeyID' is not of type ASNInteger", 0);
			}

			node = sequence.get(i++);
			if (node instanceof Asn1OctetString) {
				this.deviceIdHash = ((Asn1OctetString) node).getOctets();
			} else {
				throw new ParseException(
						"Parameter 'deviceIdHash' is not of type ASNOctetString",
						0);
			}
		} catch (Exception e) {
			// Any exception in the required block, including the ParseExceptions thrown just
			// above, is rewrapped under the prefix "Could not decode required parameter: ".
			// Callers therefore see a single ParseException with error offset 0.
			throw new ParseException("Could not decode required parameter: "
					+ e.getMessage(), 0);
		}
		return i;
	}

	/**
	 * Dispatches on the tag number, and each case takes the inner object of the expected universal
	 * type. A null inner object is only logged and leaves the field at its current value.
	 */
	@Override
	public void decodeTagged(Asn1Tagged taggedObject) throws ParseException {
		switch (taggedObject.getTag()) {
		case 106: {
			// 1 = BOOLEAN
			AsnBoolean mySavedInTEE = (AsnBoolean) taggedObject
					.getObject(1);
			if (mySavedInTEE != null) {
				this.savedInTee = mySavedInTEE.getValue();
			} else {
				Logger.log("Could parameter tagged as 'savedInTee' is null.");
			}
			break;
		}

		case 107: {
			// 12 = UTF8String
			AsnUtf8String myDeviceModel = (AsnUtf8String) taggedObject
					.getObject(12);
			if (myDeviceModel != null) {
				this.deviceModel = myDeviceModel.toString();
			} else {
				Logger.log("Could parameter tagged as 'asnDeviceModel' is null.");
			}
			break;
		}

		case 108: {
			AsnUtf8String myOsVersion = (AsnUtf8String) taggedObject
					.getObject(12);
			if (myOsVersion != null) {
				this.osVersion = myOsVersion.toString();
			} else {
				Logger.log("Could parameter tagged as 'asnOsVersion' is null.");
			}
			break;
		}

		// Of all the tags, only a failure to read the token's octets stops decoding, as a
		// ParseException. A missing token is just logged.
		case 10001: {
			// 4 = OCTET STRING
			Asn1OctetString myDeviceToken = (Asn1OctetString) taggedObject
					.getObject(4);
			if (myDeviceToken != null) {
				try {
					this.deviceToken = myDeviceToken.getOctets();
				} catch (IOException e) {
					throw new ParseException(
							"Could not decode the deviceToken: "
									+ e.getMessage(), 0);
				}
			} else {
				Logger.log("Could parameter tagged as 'deviceToken' is null.");
			}
			break;
		}

		case 10002: {
			// 2 = INTEGER
			Asn1Integer myPublicKeyType = (Asn1Integer) taggedObject
					.getObject(2);
			if (myPublicKeyType != null) {
				this.publicKeyType = myPublicKeyType.getValue().intValue();
			} else {
				Logger.log("Could parameter tagged as 'publicKeyType' is null.");
			}
			break;
		}

		// Tags not listed here are handed to the parent's decodeTagged, so the optional fields it
		// shares are still filled.
		default: {
			super.decodeTagged(taggedObject);
		}

		}
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new Asn1OctetString(this.publicKey));
		sequence.add(new Asn1OctetString(this.signedPublicKey));
		sequence.add(new Asn1Integer(BigInteger.valueOf(this.newKeyId)));
		sequence.add(new Asn1OctetString(this.deviceIdHash));
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		// The parent's optionals come first, then this class's tags in the order 10001, 10002,
		// 106, 107, 108, each written only when set.
		super.encodeOptional(sequence);
		if (this.deviceToken != null) {
			sequence.add(new Asn1Tagged(new Asn1OctetString(this.deviceToken),
					10001, true));
		}
		// For example, publicKeyType 3 produces a tag 10002 holding INTEGER 3, while the default 1
		// produces nothing.
		if (this.publicKeyType != 1) {
			sequence.add(new Asn1Tagged(new Asn1Integer(
					BigInteger.valueOf(this.publicKeyType)), 10002, true));
		}
		if (this.savedInTee.equals(Boolean.TRUE)) {
			sequence.add(new Asn1Tagged(AsnBoolean.valueOf(savedInTee), 106, true));
		}
		if (this.deviceModel != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(deviceModel), 107,
					true));
		}
		if (this.osVersion != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(osVersion), 108,
					true));
		}
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public byte[] getSignedPublicKey() {
		return signedPublicKey;
	}

	public int getNewKeyId() {
		return newKeyId;
	}

	public byte[] getDeviceIdHash() {
		return deviceIdHash;
	}

	public byte[] getDeviceToken() {
		return deviceToken;
	}

	public long getPublicKeyType() {
		return publicKeyType;
	}

	public Boolean getSavedInTee() {
		return savedInTee;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getOsVersion() {
		return osVersion;
	}

}
