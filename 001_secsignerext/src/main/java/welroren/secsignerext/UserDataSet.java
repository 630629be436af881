package welroren.secsignerext;

/**
 * The user data a message carries, kept as the sequence it came in.
 */
public class UserDataSet {
	private final Asn1Sequence sequence;

	public UserDataSet(Asn1Sequence sequence) {
		this.sequence = sequence;
	}

	public Asn1Sequence toSequence() {
		return sequence;
	}
}
