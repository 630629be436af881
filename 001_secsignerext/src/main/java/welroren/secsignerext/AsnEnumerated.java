/*
 * An INTEGER node encoded under universal tag 10 instead of 2.
 */
package welroren.secsignerext;

import java.math.BigInteger;

/**
 * ENUMERATED (universal 10).
 */
public class AsnEnumerated extends Asn1Integer {
	public AsnEnumerated(BigInteger value) {
		super(value, 10);
	}
}
