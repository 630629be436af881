package welroren.secsignerext;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.crypto.Digest;

/**
 * A message digest with the object identifiers of its hash and of RSA PKCS#1 signatures over it.
 * Each subclass names one algorithm and has a public no-arg constructor.
 */
public abstract class HashCalculator {
	final Digest engine;
	private final Asn1Oids algorithm;
	private final Asn1Oids signatureAlgorithm;

	HashCalculator(Digest digest, String algorithm, String signatureAlgorithm) {
		this.engine = digest;
		this.algorithm = Asn1Oids.getInstance(algorithm);
		this.signatureAlgorithm = Asn1Oids.getInstance(signatureAlgorithm);
	}

	/**
	 * A fresh calculator of the same algorithm.
	 */
	public HashCalculator newInstance() {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
			throw new IllegalStateException(getClass().getName() + " has no public no-arg constructor", e);
		}
	}

	public void update(byte[] data) {
		engine.update(data, 0, data.length);
	}

	/**
	 * The digest of the data given so far; the calculator then starts anew.
	 */
	public byte[] digest() {
		byte[] result = new byte[engine.getDigestSize()];
		engine.doFinal(result, 0);
		return result;
	}

	/**
	 * @return the digest length in bytes.
	 */
	public int getDigestLength() {
		return engine.getDigestSize();
	}

	public String getName() {
		return engine.getAlgorithmName();
	}

	public Asn1Oids getAlgorithm() {
		return algorithm;
	}

	/**
	 * @return the PKCS#1 RSA signature algorithm over this hash.
	 */
	public Asn1Oids getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	/**
	 * A digest under 256 bits is logged as a warning, or thrown when throwEx is set.
	 */
	public void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates)
			throws VerificationException {
		if (getDigestLength() < 32) {
			VerificationException.report("Weak hash algorithm " + getName() + " of " + getDigestLength() * 8 + " bits", throwEx);
		}
	}
}
