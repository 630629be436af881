/*
 * Holds an RSA public key as modulus and public exponent, which the RSA verifier passes into its
 * key parameters.
 */
package welroren.secsignerext;

import java.math.BigInteger;

public class RsaPublicKey {
	private final BigInteger modulus;
	private final BigInteger exponent;

	public RsaPublicKey(BigInteger modulus, BigInteger exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getExponent() {
		return exponent;
	}
}
