/*
 * Keeps an INTEGER's value and builds its DER at construction from the two's-complement bytes of
 * BigInteger.toByteArray.
 */
package welroren.secsignerext;

import java.math.BigInteger;

/**
 * INTEGER (universal 2).
 */
public class Asn1Integer extends Asn1Node {
	private final BigInteger value;

	public Asn1Integer(BigInteger value) {
		this(value, 2);
	}

	/**
	 * Package-private, so only this package can encode a value under another universal tag; the
	 * public constructor passes 2.
	 */
	Asn1Integer(BigInteger value, int universalTag) {
		this.value = value;
		der = tlv(0, universalTag, value.toByteArray());
	}

	public BigInteger getValue() {
		return value;
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return line(indent, indentFirstLine, this);
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
