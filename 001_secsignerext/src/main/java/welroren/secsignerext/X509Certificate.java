package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Arrays;

/**
 * An X.509 certificate read from its Certificate SEQUENCE, which it encodes as, unchanged.
 */
public class X509Certificate extends Asn1Node {
	private final Asn1Sequence certificate;
	private final X500Name subjectName;
	private final Asn1BitString subjectPublicKey;

	public X509Certificate(Asn1Sequence certificate) throws ParseException {
		this.certificate = certificate;
		Asn1Sequence tbsCertificate = (Asn1Sequence) certificate.get(0);
		// the version [0] is left out for v1
		int subject = tbsCertificate.get(0) instanceof Asn1Tagged ? 5 : 4;
		subjectName = new X500Name((Asn1Sequence) tbsCertificate.get(subject));
		subjectPublicKey = (Asn1BitString) ((Asn1Sequence) tbsCertificate.get(subject + 1)).get(1);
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

	@Override
	public void writeTo(OutputStream out) throws IOException {
		certificate.writeTo(out);
	}
}
