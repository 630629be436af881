/*
 * Wraps a user data set as an extended message. decode requires a nested sequence after the parent
 * fields and builds a UserDataSet from it, while encode appends the set's own sequence form.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class UserDataMessage2 extends ExtendedMessage {

	private UserDataSet userData;

	public UserDataMessage2(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		int i = super.decode(parSequence);
		Asn1Node node = parSequence.get(i++);
		if (node instanceof Asn1Sequence) {
			this.userData = new UserDataSet((Asn1Sequence) node);
		} else {
			throw new ParseException(
					"Parameter 'userData' is not of type ASNSequenceOrSet", 0);
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(this.userData.toSequence());
	}

	public UserDataSet getUserData() {
		return userData;
	}
}
