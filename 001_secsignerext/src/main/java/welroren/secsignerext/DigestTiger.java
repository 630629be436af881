/*
 * Tiger's 24-byte digest is under the 32-byte floor, so checkAlgorithm reports it as weak.
 */
package welroren.secsignerext;

import org.bouncycastle.crypto.digests.TigerDigest;

/**
 * Tiger/192.
 */
public class DigestTiger extends HashCalculator {
	public DigestTiger() {
		super(new TigerDigest(), "1.3.6.1.4.1.11591.12.2", Asn1Oids.TIGER_WITH_RSA);
	}
}
