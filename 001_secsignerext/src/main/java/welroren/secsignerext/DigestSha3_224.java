/*
 * SHA3-224's 28-byte digest is under the 32-byte floor, so checkAlgorithm reports it as weak.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA3Digest;

/**
 * SHA3-224 (FIPS 202).
 */
public class DigestSha3_224 extends HashCalculator {
	public DigestSha3_224() {
		super(new SHA3Digest(224), "2.16.840.1.101.3.4.2.7", Asn1Oids.SHA3_224_WITH_RSA);
	}
}
