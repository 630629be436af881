/*
 * Supplies SHA-256, whose 32-byte digest exactly meets HashCalculator's floor and so passes
 * checkAlgorithm.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * SHA-256 (FIPS 180-4).
 */
public class DigestSha256 extends HashCalculator {
	public DigestSha256() {
		super(new SHA256Digest(), "2.16.840.1.101.3.4.2.1", Asn1Oids.SHA256_WITH_RSA);
	}
}
