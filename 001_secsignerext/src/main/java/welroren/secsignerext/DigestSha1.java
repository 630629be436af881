/*
 * SHA-1's 20-byte digest falls under the 32-byte floor, so checkAlgorithm reports it as weak.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * SHA-1 (FIPS 180-4).
 */
public class DigestSha1 extends HashCalculator {
	public DigestSha1() {
		super(new SHA1Digest(), "1.3.14.3.2.26", Asn1Oids.SHA1_WITH_RSA);
	}
}
