package welroren.secsignerext;

import java.util.List;
import java.util.function.Supplier;

/**
 * Picks the digest class by the object identifier of its hash.
 */
public final class HashFactory {
	private static final List<Supplier<HashCalculator>> DIGESTS = List.of(DigestSha1::new, DigestSha224::new,
			DigestSha256::new, DigestSha384::new, DigestSha512::new, DigestSha3_224::new, DigestSha3_256::new,
			DigestSha3_384::new, DigestSha3_512::new, DigestRipe::new, DigestTiger::new, DigestWhirlpool::new,
			DigestBlake::new);

	private HashFactory() {
	}

	public static HashCalculator create(Asn1Oids hashAlg) throws UnsupportedSignatureException {
		for (Supplier<HashCalculator> digest : DIGESTS) {
			HashCalculator calculator = digest.get();
			if (calculator.getAlgorithm().equals(hashAlg)) {
				return calculator;
			}
		}
		throw new UnsupportedSignatureException("Unsupported hash algorithm " + hashAlg, String.valueOf(hashAlg));
	}
}
