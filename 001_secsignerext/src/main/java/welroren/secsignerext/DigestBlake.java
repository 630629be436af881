/*
 * Feeds a BLAKE2b engine set to 512-bit output into HashCalculator, with its hash and RSA
 * signature identifiers.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * BLAKE2b-512 (RFC 7693).
 */
public class DigestBlake extends HashCalculator {
	public DigestBlake() {
		super(new Blake2bDigest(512), "1.3.6.1.4.1.1722.12.2.1.16", Asn1Oids.BLAKE_WITH_RSA);
	}
}
