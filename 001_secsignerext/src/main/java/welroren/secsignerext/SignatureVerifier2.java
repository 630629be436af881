package welroren.secsignerext;

import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Verifies RSA signatures over a hash that the caller computed.
 */
public class SignatureVerifier2 implements SignatureCheck {

	/**
	 * @param saltLen 0 for PKCS#1 v1.5 over DigestInfo(hashAlg, hash); more for RSASSA-PSS with
	 *                MGF1 over hashAlg and that salt length.
	 * @throws UnsupportedSignatureException if hashAlg names no digest class.
	 */
	public static boolean verify(byte[] signature, byte[] hash, int saltLen, Asn1Oids hashAlg, RsaPublicKey key)
			throws UnsupportedSignatureException {
		Signer signer;
		if (saltLen == 0) {
			signer = new RSADigestSigner(new NullDigest(), new ASN1ObjectIdentifier(hashAlg.toString()));
		} else {
			HashCalculator digest = HashFactory.create(hashAlg);
			signer = PSSSigner.createRawSigner(new RSAEngine(), digest.engine, digest.newInstance().engine, saltLen,
					PSSSigner.TRAILER_IMPLICIT);
		}
		signer.init(false, new RSAKeyParameters(false, key.getModulus(), key.getExponent()));
		signer.update(hash, 0, hash.length);
		return signer.verifySignature(signature);
	}

	/**
	 * An RSA key under 2048 bits is logged as a warning, or thrown when throwEx is set.
	 */
	@Override
	public void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates)
			throws VerificationException {
		if (bitLength < 2048) {
			VerificationException.report("Weak RSA key of " + bitLength + " bits", throwEx);
		}
	}
}
