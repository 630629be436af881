/*
 * Describes a signer with two positional key arrays, a public key and a signed public key, and
 * eleven optional strings about the device and the app, carried as tagged UTF-8 strings under tags
 * 50000 to 50010. decode reads the two keys after the superclass's elements. During the optional
 * pass, decodeTagged maps each tag to its field, and encodeOptional writes every non-null field
 * under the same tag. The class has no setters for these strings, so they reach a message only by
 * decoding.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class SignerInfoMessage extends ExtendedMessage {
	private byte[] publicKey;
	private byte[] signedPublicKey;

	/**
	 * The declaration order differs from the tag order: deviceName through appName use 50000 to
	 * 50007, and language, region and timeZone take 50008, 50009 and 50010.
	 */
	private String deviceName;
	private String language;
	private String region;
	private String timeZone;
	private String deviceType;
	private String deviceOs;
	private String deviceModel;
	private String deviceSerial;
	private String deviceVendor;
	private String appVersion;
	private String appName;


	/**
	 * Uses type 52 and version 1.
	 */
	public SignerInfoMessage() {
		this(52, 1);
	}


	public SignerInfoMessage(int messageType, int version) {
		super(messageType, version);
	}


	/**
	 * Any exception inside the try, the type-mismatch ParseException included, is rethrown with
	 * "Could not decode required parameter:" in front. With k from super.decode, k+2 is returned.
	 */
	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		try {
			Asn1Node asnNode = asn1Sequence.get(i++);

			if (asnNode instanceof Asn1OctetString) {
				publicKey = ((Asn1OctetString) asnNode).getOctets();
			} else {
				throw new ParseException("Parameter 'publicKey' is not of type ASNOctetString", 0);
			}

			asnNode = asn1Sequence.get(i++);

			if (asnNode instanceof Asn1OctetString) {
				signedPublicKey = ((Asn1OctetString) asnNode).getOctets();
			} else {
				throw new ParseException("Parameter 'signedPublicKey' is not of type ASNOctetString", 0);
			}

			return i;
		} catch (Exception e) {
			throw new ParseException("Could not decode required parameter: " + e.getMessage(), 0);
		}
	}


	/**
	 * Each case reads the content under the UTF8String tag 12 and casts it. Null content is logged
	 * as "Parameter is null." and leaves the field as it was. A repeated tag overwrites the
	 * earlier value, because each case simply assigns. Unlisted tags go to the superclass.
	 */
	@Override
	public void decodeTagged(Asn1Tagged asnTaggedObject) throws ParseException {
		AsnUtf8String asnUtf8String;

		switch (asnTaggedObject.getTag()) {
			case 50000:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceName = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50001:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceType = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50002:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceOs = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50003:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceModel = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50004:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceSerial = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50005:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					deviceVendor = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50006:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					appVersion = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50007:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					appName = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50008:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					language = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50009:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					region = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			case 50010:
				asnUtf8String = (AsnUtf8String) asnTaggedObject.getObject(12);

				if (asnUtf8String != null) {
					timeZone = asnUtf8String.toString();
				} else {
					Logger.log("Parameter is null.");
				}

				break;

			default:
				super.decodeTagged(asnTaggedObject);
				break;
		}
	}


	/**
	 * Writes both keys in the order decode reads them, after the superclass's positional elements.
	 */
	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(new Asn1OctetString(publicKey));

		asn1Sequence.add(new Asn1OctetString(signedPublicKey));
	}


	/**
	 * Emits the tags in ascending order from 50000 to 50010 and skips null fields. Decoding
	 * accepts them in any order, because decodeTagged dispatches by tag rather than by position.
	 */
	@Override
	public void encodeOptional(Asn1Sequence asn1Sequence) {
		super.encodeOptional(asn1Sequence);

		if (deviceName != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceName), 50000, true));
		}

		if (deviceType != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceType), 50001, true));
		}

		if (deviceOs != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceOs), 50002, true));
		}

		if (deviceModel != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceModel), 50003, true));
		}

		if (deviceSerial != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceSerial), 50004, true));
		}

		if (deviceVendor != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(deviceVendor), 50005, true));
		}

		if (appVersion != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(appVersion), 50006, true));
		}

		if (appName != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(appName), 50007, true));
		}

		if (language != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(language), 50008, true));
		}

		if (region != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(region), 50009, true));
		}

		if (timeZone != null) {
			asn1Sequence.add(new Asn1Tagged(new AsnUtf8String(timeZone), 50010, true));
		}
	}


	/**
	 * The getters return the stored arrays themselves, so a caller that changes an array changes
	 * this message's state.
	 */
	public byte[] getPublicKey() {
		return publicKey;
	}


	public byte[] getSignedPublicKey() {
		return signedPublicKey;
	}


	public String getDeviceName() {
		return deviceName;
	}


	public String getDeviceType() {
		return deviceType;
	}


	public String getDeviceOs() {
		return deviceOs;
	}


	public String getDeviceModel() {
		return deviceModel;
	}


	public String getDeviceSerial() {
		return deviceSerial;
	}


	public String getDeviceVendor() {
		return deviceVendor;
	}


	public String getAppVersion() {
		return appVersion;
	}


	public String getAppName() {
		return appName;
	}


	public String getLanguage() {
		return language;
	}


	public String getRegion() {
		return region;
	}


	public String getTimeZone() {
		return timeZone;
	}
}
