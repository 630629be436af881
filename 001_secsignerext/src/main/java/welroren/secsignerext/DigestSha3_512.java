/*
 * Supplies SHA3-512, a 64-byte digest, together with its hash and RSA signature identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA3Digest;

/**
 * SHA3-512 (FIPS 202).
 */
public class DigestSha3_512 extends HashCalculator {
	public DigestSha3_512() {
		super(new SHA3Digest(512), "2.16.840.1.101.3.4.2.10", Asn1Oids.SHA3_512_WITH_RSA);
	}
}
