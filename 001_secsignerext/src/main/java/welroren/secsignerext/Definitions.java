package welroren.secsignerext;

public class Definitions {
	/** Chosen here: the code gives no value; this one clashes with no fixed message type. */
	public static final int ASN_DECRYPTED_SHARE = 5009;
}
