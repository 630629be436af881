/*
 * Holds a BOOLEAN and its encoding, built at construction with one content byte: FF for true, 00
 * for false.
 */
package welroren.secsignerext;

/**
 * BOOLEAN (universal 1); TRUE is written as FF.
 */
public class AsnBoolean extends Asn1Node {
	private final boolean value;

	AsnBoolean(boolean value) {
		this.value = value;
		der = tlv(0, 1, new byte[] { (byte) (value ? 0xFF : 0) });
	}

	public static AsnBoolean valueOf(boolean value) {
		return new AsnBoolean(value);
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
