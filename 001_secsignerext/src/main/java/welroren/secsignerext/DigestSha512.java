/*
 * Supplies SHA-512, a 64-byte digest, together with its hash and RSA signature identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * SHA-512 (FIPS 180-4).
 */
public class DigestSha512 extends HashCalculator {
	public DigestSha512() {
		super(new SHA512Digest(), "2.16.840.1.101.3.4.2.3", Asn1Oids.SHA512_WITH_RSA);
	}
}
