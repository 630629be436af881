package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;

/**
 * An X.509 certificate read from its Certificate SEQUENCE, which it encodes as, unchanged.
 */
public class X509Certificate extends Asn1Node {
	private final Asn1Sequence certificate;
	private final X500Name subjectName;
	private final Asn1Sequence subjectPublicKeyInfo;
	private final Asn1BitString subjectPublicKey;

	public X509Certificate(Asn1Sequence certificate) throws ParseException {
		this.certificate = certificate;
		Asn1Sequence tbsCertificate = (Asn1Sequence) certificate.get(0);
		// the version [0] is left out for v1
		int subjectIndex = tbsCertificate.get(0) instanceof Asn1Tagged ? 5 : 4;
		subjectName = new X500Name((Asn1Sequence) tbsCertificate.get(subjectIndex));
		subjectPublicKeyInfo = (Asn1Sequence) tbsCertificate.get(subjectIndex + 1);
		subjectPublicKey = (Asn1BitString) subjectPublicKeyInfo.get(1);
	}

	public X500Name getSubjectName() {
		return subjectName;
	}

	public String getSubjectDn() {
		return subjectName.toString();
	}

	/**
	 * @return the content of the subjectPublicKey BIT STRING.
	 */
	public byte[] getPublicKeyBytes() {
		return subjectPublicKey.getBytes();
	}

	/**
	 * @return the x coordinate of an EC key given as an uncompressed point 04 || X || Y.
	 */
	public byte[] getPublicKeyX() {
		byte[] point = getPublicKeyBytes();
		return Arrays.copyOfRange(point, 1, 1 + point.length / 2);
	}

	/**
	 * @return the y coordinate of an EC key given as an uncompressed point 04 || X || Y.
	 */
	public byte[] getPublicKeyY() {
		byte[] point = getPublicKeyBytes();
		return Arrays.copyOfRange(point, 1 + point.length / 2, point.length);
	}

	/**
	 * @return the EC public key with its curve, for a certificate of an EC key.
	 */
	public EcPublicKeyParams getEcPublicKeyParams() throws ParseException {
		try {
			return new EcPublicKeyParams((ECPublicKeyParameters) PublicKeyFactory.createKey(subjectPublicKeyInfo.getEncoded()));
		} catch (IOException e) {
			throw new ParseException("Cannot read the EC public key: " + e.getMessage(), 0);
		}
	}

	/**
	 * The INTEGER at the index in the RSAPublicKey SEQUENCE that the BIT STRING holds.
	 */
	private BigInteger rsaKeyPart(int index) throws ParseException {
		return ((Asn1Integer) ((Asn1Sequence) Asn1Parser.decode(getPublicKeyBytes())).get(index)).getValue();
	}

	/**
	 * @return the RSA modulus, unsigned.
	 */
	public byte[] getModulus() throws ParseException {
		return unsigned(rsaKeyPart(0));
	}

	/**
	 * @return the RSA public exponent, unsigned.
	 */
	public byte[] getPublicExponent() throws ParseException {
		return unsigned(rsaKeyPart(1));
	}

	private static byte[] unsigned(BigInteger value) {
		byte[] bytes = value.toByteArray();
		return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
	}

	/**
	 * @return the length of the RSA modulus in bytes.
	 */
	public int getKeyLength() throws ParseException {
		return getModulus().length;
	}

	@Override
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		return certificate.format(indent, indentFirstLine);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		certificate.writeTo(out);
	}
}
