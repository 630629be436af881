/*
 * A shared NULL whose DER is tag 05 with zero length.
 */
package welroren.secsignerext;

/**
 * NULL (universal 5).
 */
public class Asn1Null extends Asn1Node {
	public static final Asn1Null INSTANCE = new Asn1Null();

	Asn1Null() {
		der = tlv(0, 5, new byte[0]);
	}

	@Override
	public String toString() {
		return "NULL";
	}
}
