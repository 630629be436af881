/*
 * Adds one nested sequence of user data, which decode wraps as a UserDataSet and encode turns back
 * with toSequence, under type 20 and version 1.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class UserDataMessage extends ServerResponse {
	private UserDataSet userData;


	public UserDataMessage(int resultCode) {
		super(20, 1, resultCode);
	}


	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		int i = super.decode(asn1Sequence);

		Asn1Node asnNode = asn1Sequence.get(i++);

		if (asnNode instanceof Asn1Sequence) {
			userData = new UserDataSet((Asn1Sequence) asnNode);
		} else {
			throw new ParseException("Parameter 'userData' is not of type ASNSequenceOrSet", 0);
		}

		return i;
	}


	/**
	 * userData is set only by decode or by setUserData; the constructor leaves it null.
	 */
	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);

		asn1Sequence.add(userData.toSequence());
	}


	public void setUserData(UserDataSet aUserData) {
		userData = aUserData;
	}
}
