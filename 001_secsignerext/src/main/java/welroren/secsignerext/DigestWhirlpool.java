/*
 * Supplies Whirlpool, a 64-byte digest, together with its hash and RSA signature identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * Whirlpool (ISO/IEC 10118-3).
 */
public class DigestWhirlpool extends HashCalculator {
	public DigestWhirlpool() {
		super(new WhirlpoolDigest(), "1.0.10118.3.0.55", Asn1Oids.WHIRLPOOL_WITH_RSA);
	}
}
