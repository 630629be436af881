/*
 * Asks to restore an identity using a restoration code and an ID string, which are both required
 * UTF-8 strings after the versioned-message fields. An optional password is carried under tag
 * 10026.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class RestorationRequest extends VersionedMessage {

	private String restorationCode;
	private String secSignId;
	private String password;

	public RestorationRequest(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		// Both required strings must be present and of UTF-8 type, and a wrong type throws
		// ParseException.
		int i = super.decode(parSequence);
		Asn1Node node = parSequence.get(i++);
		if (node instanceof AsnUtf8String) {
			this.restorationCode = node.toString();
		} else {
			throw new ParseException(
					"Parameter 'restorationCode' is not of type ASNUTF8String",
					0);
		}
		node = parSequence.get(i++);
		if (node instanceof AsnUtf8String) {
			this.secSignId = node.toString();
		} else {
			throw new ParseException(
					"Parameter 'secSignId' is not of type ASNUTF8String", 0);
		}
		return i;
	}

	@Override
	public void decodeTagged(Asn1Tagged taggedObject) throws ParseException {
		// Only tag 10026 is handled here, and a null inner object leaves password null. Every
		// other tag is passed to VersionedMessage.
		switch (taggedObject.getTag()) {
		case 10026: {
			// 12 = UTF8String
			AsnUtf8String string = (AsnUtf8String) taggedObject
					.getObject(12);
			if (string != null) {
				this.password = string.toString();
			} else {
				Logger.log("Could not parse parameter tagged as 'password'.");
			}
			break;
		}

		default: {
			super.decodeTagged(taggedObject);
		}

		}
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new AsnUtf8String(this.restorationCode));
		sequence.add(new AsnUtf8String(this.secSignId));
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		super.encodeOptional(sequence);
		// The password tag is written only when a password is set, so a null password round-trips
		// as absent.
		if (this.password != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(this.password),
					10026, true));
		}
	}

	public String getPassword() {
		return password;
	}

	public String getRestorationCode() {
		return restorationCode;
	}

	public String getSecSignId() {
		return secSignId;
	}

}
