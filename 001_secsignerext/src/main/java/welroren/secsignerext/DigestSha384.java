/*
 * Supplies SHA-384 with its hash and RSA signature identifiers; its 48 bytes pass checkAlgorithm.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA384Digest;

/**
 * SHA-384 (FIPS 180-4).
 */
public class DigestSha384 extends HashCalculator {
	public DigestSha384() {
		super(new SHA384Digest(), "2.16.840.1.101.3.4.2.2", Asn1Oids.SHA384_WITH_RSA);
	}
}
