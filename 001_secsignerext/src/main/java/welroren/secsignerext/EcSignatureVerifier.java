package welroren.secsignerext;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECCurve;

/**
 * Verifies ECDSA signatures over a hash that the caller computed.
 */
public class EcSignatureVerifier implements SignatureCheck {
	private final ECCurve curve;

	public EcSignatureVerifier(ECCurve curve) {
		this.curve = curve;
	}

	/**
	 * @param rs the X9.62 signature {@code SEQUENCE { r INTEGER, s INTEGER }}.
	 */
	public boolean verify(Asn1Sequence rs, byte[] hash, EcPublicKeyParams key) {
		return verifyPlain(((Asn1Integer) rs.get(0)).getValue(), ((Asn1Integer) rs.get(1)).getValue(), hash, key);
	}

	public boolean verifyPlain(BigInteger r, BigInteger s, byte[] hash, EcPublicKeyParams key) {
		ECDSASigner signer = new ECDSASigner();
		signer.init(false, key.getKey());
		return signer.verifySignature(hash, r, s);
	}

	/**
	 * A curve order under 250 bits is logged as a warning, or thrown when throwEx is set.
	 */
	@Override
	public void checkAlgorithm(Date maxDelay, Date time, int bitLength, int fieldSize, boolean throwEx, List<?> certificates)
			throws VerificationException {
		int orderBits = curve.getOrder().bitLength();
		if (orderBits < 250) {
			VerificationException.report("Weak EC curve of order " + orderBits + " bits", throwEx);
		}
	}
}
