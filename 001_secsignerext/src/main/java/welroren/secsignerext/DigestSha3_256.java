/*
 * Supplies SHA3-256, whose 32 bytes just meet checkAlgorithm's floor, with its two identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA3Digest;

/**
 * SHA3-256 (FIPS 202).
 */
public class DigestSha3_256 extends HashCalculator {
	public DigestSha3_256() {
		super(new SHA3Digest(256), "2.16.840.1.101.3.4.2.8", Asn1Oids.SHA3_256_WITH_RSA);
	}
}
