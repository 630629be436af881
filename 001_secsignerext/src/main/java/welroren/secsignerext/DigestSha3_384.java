/*
 * Supplies SHA3-384, a 48-byte digest, together with its hash and RSA signature identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA3Digest;

/**
 * SHA3-384 (FIPS 202).
 */
public class DigestSha3_384 extends HashCalculator {
	public DigestSha3_384() {
		super(new SHA3Digest(384), "2.16.840.1.101.3.4.2.9", Asn1Oids.SHA3_384_WITH_RSA);
	}
}
