/*
 * Carries a user ID as a required UTF-8 string after the versioned-message fields, plus an
 * optional password under tag 10026. It uses the same decode/decodeTagged and
 * encode/encodeOptional split as its sibling messages.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class UserPasswordRequest extends VersionedMessage {

	private String userId;
	private String password;

	public UserPasswordRequest(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		int i = super.decode(parSequence);
		Asn1Node node = parSequence.get(i++);
		if (node instanceof AsnUtf8String) {
			this.userId = node.toString();
		} else {
			throw new ParseException(
					"Parameter 'userID' is not of type ASNUTF8String", 0);
		}
		return i;
	}

	@Override
	public void decodeTagged(Asn1Tagged taggedObject) throws ParseException {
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
		sequence.add(new AsnUtf8String(this.userId));
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		super.encodeOptional(sequence);
		// The password is sent only when set, matching decodeTagged, which leaves it null when tag
		// 10026 is absent.
		if (this.password != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(this.password),
					10026, true));
		}
	}

	public String getUserId() {
		// The ID is stored as received but returned lowercased, so "Alice" comes back as "alice",
		// and null stays null.
		return userId == null ? null : userId.toLowerCase();
	}

	public String getPassword() {
		return password;
	}

}
