package welroren.secsignerext;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Verifies RSA and ECDSA signatures over a hash that the caller computed.
 */
public class SignatureVerifier2 implements SignatureCheck {
	/** The named curves an EcPublicPoint is looked for on, in this order. */
	private static final String[] EC_CURVES = { "secp256r1", "brainpoolP256r1", "secp384r1", "brainpoolP384r1",
			"secp521r1", "brainpoolP512r1" };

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
	 * ECDSA over the first of EC_CURVES on which the point lies; the key names no curve.
	 *
	 * @param signature the X9.62 signature {@code SEQUENCE { r INTEGER, s INTEGER }}.
	 * @param saltLen   unused.
	 * @param hashAlg   unused: ECDSA signs the hash as it is.
	 * @return false too when the point lies on none of the curves.
	 * @throws ParseException if the signature is no DER element.
	 */
	public static boolean verify(byte[] signature, byte[] hash, int saltLen, Asn1Oids hashAlg, EcPublicPoint key)
			throws ParseException {
		Asn1Sequence rs = (Asn1Sequence) Asn1Parser.decode(signature);
		for (String name : EC_CURVES) {
			X9ECParameters curve = ECNamedCurveTable.getByName(name);
			ECPublicKeyParameters point;
			try {
				point = new ECPublicKeyParameters(curve.getCurve().validatePoint(key.getX(), key.getY()),
						new ECDomainParameters(curve));
			} catch (IllegalArgumentException notOnThisCurve) {
				continue;
			}
			return new EcSignatureVerifier(curve.getCurve()).verify(rs, hash, new EcPublicKeyParams(point));
		}
		return false;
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
