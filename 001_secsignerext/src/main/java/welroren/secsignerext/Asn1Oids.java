package welroren.secsignerext;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;

/**
 * OBJECT IDENTIFIER (universal 6), and the identifiers the code names. An identifier that no
 * published standard fixes stands under the example arc 2.999, as its comment says.
 */
public class Asn1Oids extends Asn1Node {
	// X.509 extensions (RFC 5280; QC statements RFC 3739)
	public static final String AUTHORITY_INFO_ACCESS = "1.3.6.1.5.5.7.1.1";
	public static final String QC_STATEMENTS = "1.3.6.1.5.5.7.1.3";
	public static final String AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";
	public static final String BASIC_CONSTRAINTS = "2.5.29.19";
	public static final String CERTIFICATE_ISSUER = "2.5.29.29";
	public static final String CRL_DISTRIBUTION_POINTS = "2.5.29.31";
	public static final String CRL_NUMBER = "2.5.29.20";
	public static final String INVALIDITY_DATE = "2.5.29.24";
	public static final String ISSUING_DISTRIBUTION_POINT = "2.5.29.28";
	public static final String CRL_REASON = "2.5.29.21";
	public static final String PRIVATE_KEY_USAGE_PERIOD = "2.5.29.16";
	public static final String NAME_CONSTRAINTS = "2.5.29.30";
	public static final String POLICY_MAPPINGS = "2.5.29.33";
	public static final String POLICY_CONSTRAINTS = "2.5.29.36";
	/** The role attribute (RFC 5755). */
	public static final String ROLE = "2.5.4.72";
	public static final String ANY_POLICY = "2.5.29.32.0";

	// Access methods (RFC 5280, RFC 3029)
	public static final String OCSP = "1.3.6.1.5.5.7.48.1";
	public static final String CA_ISSUERS = "1.3.6.1.5.5.7.48.2";
	public static final String TIME_STAMPING = "1.3.6.1.5.5.7.48.3";
	public static final String DVCS = "1.3.6.1.5.5.7.48.4";
	public static final String REPOSITORY = "1.3.6.1.5.5.7.48.5";
	/** No published standard fixes this access method: a value under the example arc 2.999. */
	public static final String TRANSACTION_COORDINATOR = "2.999.1.10";

	// OCSP (RFC 6960)
	public static final String OCSP_BASIC = "1.3.6.1.5.5.7.48.1.1";
	public static final String OCSP_NONCE = "1.3.6.1.5.5.7.48.1.2";
	public static final String OCSP_ARCHIVE_CUTOFF = "1.3.6.1.5.5.7.48.1.6";

	// Netscape certificate extensions
	public static final String NETSCAPE_CERT_TYPE = "2.16.840.1.113730.1.1";
	public static final String NETSCAPE_BASE_URL = "2.16.840.1.113730.1.2";
	public static final String NETSCAPE_REVOCATION_URL = "2.16.840.1.113730.1.3";
	public static final String NETSCAPE_CA_REVOCATION_URL = "2.16.840.1.113730.1.4";
	public static final String NETSCAPE_RENEWAL_URL = "2.16.840.1.113730.1.7";
	public static final String NETSCAPE_CA_POLICY_URL = "2.16.840.1.113730.1.8";
	public static final String NETSCAPE_SSL_SERVER_NAME = "2.16.840.1.113730.1.12";
	public static final String NETSCAPE_COMMENT = "2.16.840.1.113730.1.13";

	// QC statements (ETSI EN 319 412-5, EN 319 412-1)
	public static final String QCS_COMPLIANCE = "0.4.0.1862.1.1";
	public static final String QCS_TYPE_STATEMENT = "0.4.0.1862.1.6";
	public static final String QCS_CC_LEGISLATION = "0.4.0.1862.1.7";
	public static final String QCT_ESIGN = "0.4.0.1862.1.6.1";
	public static final String QCT_ESEAL = "0.4.0.1862.1.6.2";
	public static final String QCT_WEB = "0.4.0.1862.1.6.3";
	public static final String QCS_SEMANTICS_NATURAL = "0.4.0.194121.1.1";
	public static final String QCS_SEMANTICS_LEGAL = "0.4.0.194121.1.2";

	// RSA signatures (PKCS #1, RFC 8017; SHA-3 by NIST; RIPEMD-160 by TeleTrusT)
	public static final String MD2_WITH_RSA = "1.2.840.113549.1.1.2";
	public static final String MD5_WITH_RSA = "1.2.840.113549.1.1.4";
	public static final String SHA1_WITH_RSA = "1.2.840.113549.1.1.5";
	public static final String RSASSA_PSS = "1.2.840.113549.1.1.10";
	public static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	public static final String SHA384_WITH_RSA = "1.2.840.113549.1.1.12";
	public static final String SHA512_WITH_RSA = "1.2.840.113549.1.1.13";
	public static final String SHA224_WITH_RSA = "1.2.840.113549.1.1.14";
	public static final String SHA3_224_WITH_RSA = "2.16.840.1.101.3.4.3.13";
	public static final String SHA3_256_WITH_RSA = "2.16.840.1.101.3.4.3.14";
	public static final String SHA3_384_WITH_RSA = "2.16.840.1.101.3.4.3.15";
	public static final String SHA3_512_WITH_RSA = "2.16.840.1.101.3.4.3.16";
	public static final String RIPEMD160_WITH_RSA = "1.3.36.3.3.1.2";
	/** No published standard fixes Tiger with RSA: a value under the example arc 2.999. */
	public static final String TIGER_WITH_RSA = "2.999.1.11";
	/** No published standard fixes Whirlpool with RSA: a value under the example arc 2.999. */
	public static final String WHIRLPOOL_WITH_RSA = "2.999.1.12";
	/** No published standard fixes BLAKE2b with RSA: a value under the example arc 2.999. */
	public static final String BLAKE_WITH_RSA = "2.999.1.13";

	// ECDSA (ANSI X9.62, RFC 5758; SHA-3 by NIST)
	public static final String ECDSA_WITH_SHA1 = "1.2.840.10045.4.1";
	public static final String ECDSA_WITH_SHA224 = "1.2.840.10045.4.3.1";
	public static final String ECDSA_WITH_SHA256 = "1.2.840.10045.4.3.2";
	public static final String ECDSA_WITH_SHA384 = "1.2.840.10045.4.3.3";
	public static final String ECDSA_WITH_SHA512 = "1.2.840.10045.4.3.4";
	public static final String ECDSA_WITH_SHA3_224 = "2.16.840.1.101.3.4.3.9";
	public static final String ECDSA_WITH_SHA3_256 = "2.16.840.1.101.3.4.3.10";
	public static final String ECDSA_WITH_SHA3_384 = "2.16.840.1.101.3.4.3.11";
	public static final String ECDSA_WITH_SHA3_512 = "2.16.840.1.101.3.4.3.12";

	// Plain ECDSA (BSI TR-03111)
	public static final String ECDSA_PLAIN_SHA1 = "0.4.0.127.0.7.1.1.4.1.1";
	public static final String ECDSA_PLAIN_SHA224 = "0.4.0.127.0.7.1.1.4.1.2";
	public static final String ECDSA_PLAIN_SHA256 = "0.4.0.127.0.7.1.1.4.1.3";
	public static final String ECDSA_PLAIN_SHA384 = "0.4.0.127.0.7.1.1.4.1.4";
	public static final String ECDSA_PLAIN_SHA512 = "0.4.0.127.0.7.1.1.4.1.5";
	public static final String ECDSA_PLAIN_RIPEMD160 = "0.4.0.127.0.7.1.1.4.1.6";
	public static final String ECDSA_PLAIN_SHA3_224 = "0.4.0.127.0.7.1.1.4.1.8";
	public static final String ECDSA_PLAIN_SHA3_256 = "0.4.0.127.0.7.1.1.4.1.9";
	public static final String ECDSA_PLAIN_SHA3_384 = "0.4.0.127.0.7.1.1.4.1.10";
	public static final String ECDSA_PLAIN_SHA3_512 = "0.4.0.127.0.7.1.1.4.1.11";

	// Certificate management: the EC key (id-ecPublicKey) and the SHA-256 signature the class uses
	public static final String PUBLIC_KEY_ALG = "1.2.840.10045.2.1";
	public static final String SIGNATURE_ALG = "1.2.840.10045.4.3.2";
	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String AUTHORITY_REVOCATION_PASSWORD = "2.999.1.1";
	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String REG_INFO_KEY = "2.999.1.2";
	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String GENERAL_INFO_TYPE = "2.999.1.3";
	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String CSM_AUTH_INFO = "2.999.1.4";
	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String CSM_REQUEST_NOTE = "2.999.1.5";

	/** Neither the code nor a published standard fixes this: a value under the example arc 2.999. */
	public static final String NO_CONTENT_EXTENSION = "2.999.1.6";

	// CMS signed attribute of the creating product: values under the example arc 2.999, as
	// neither the code nor a published standard fixes them
	public static final String SIG_CREATOR_PRODUCT = "2.999.1.7";
	public static final String PRODUCT_NAME = "2.999.1.8";
	public static final String PRODUCT_VERSION = "2.999.1.9";

	private final String dotted;

	private Asn1Oids(String dotted) {
		this.dotted = dotted;
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		writeArc(content, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
		for (int i = 2; i < arcs.length; i++) {
			writeArc(content, new BigInteger(arcs[i]));
		}
		der = tlv(0, 6, content.toByteArray());
	}

	Asn1Oids(byte[] content) throws ParseException {
		if (content.length == 0 || content[content.length - 1] < 0) {
			throw new ParseException("Invalid object identifier", 0);
		}
		StringBuilder text = new StringBuilder();
		BigInteger arc = BigInteger.ZERO;
		for (byte b : content) {
			arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
			if (b < 0) {
				continue;
			}
			if (text.length() == 0) {
				int first = Math.min(arc.divide(BigInteger.valueOf(40)).intValue(), 2);
				text.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40L * first)));
			} else {
				text.append('.').append(arc);
			}
			arc = BigInteger.ZERO;
		}
		dotted = text.toString();
		der = tlv(0, 6, content);
	}

	private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
		for (int shift = Math.max(arc.bitLength() - 1, 0) / 7 * 7; shift >= 0; shift -= 7) {
			out.write(arc.shiftRight(shift).intValue() & 0x7F | (shift > 0 ? 0x80 : 0));
		}
	}

	public static Asn1Oids getInstance(String dotted) {
		return new Asn1Oids(dotted);
	}

	public boolean matches(String dotted) {
		return this.dotted.equals(dotted);
	}

	public boolean matches(byte[] contentOctets) {
		return Arrays.equals(getOctets(), contentOctets);
	}

	@Override
	public byte[] getOctets() {
		return content(der);
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return line(indent, indentFirstLine, this);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Asn1Oids && ((Asn1Oids) other).dotted.equals(dotted);
	}

	@Override
	public int hashCode() {
		return dotted.hashCode();
	}

	@Override
	public String toString() {
		return dotted;
	}
}
