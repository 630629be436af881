/*
 * SHA-224 yields 28 bytes, under the 32-byte floor, so checkAlgorithm reports it as weak.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA224Digest;

/**
 * SHA-224 (FIPS 180-4).
 */
public class DigestSha224 extends HashCalculator {
	public DigestSha224() {
		super(new SHA224Digest(), "2.16.840.1.101.3.4.2.4", Asn1Oids.SHA224_WITH_RSA);
	}
}
