/*
 * RIPEMD-160 gives 20 bytes, below the 32-byte floor, so checkAlgorithm reports it as weak.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

/**
 * RIPEMD-160.
 */
public class DigestRipe extends HashCalculator {
	public DigestRipe() {
		super(new RIPEMD160Digest(), "1.3.36.3.2.1", Asn1Oids.RIPEMD160_WITH_RSA);
	}
}
