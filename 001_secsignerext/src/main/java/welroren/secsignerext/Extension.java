package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the certificate, CRL and OCSP extensions. Its DER is
 * {@code SEQUENCE { extnID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }}, the octets
 * holding the DER of extnValue.
 */
public abstract class Extension extends Asn1Node {
	/**
	 * The constructor {@code (Asn1Oids, boolean critical, Asn1Node value)} of an extension class.
	 */
	private interface Parser {
		Extension create(Asn1Oids extnId, boolean critical, Asn1Node extnValue) throws ParseException;
	}

	private static final Map<String, Parser> PARSERS = new HashMap<>();

	static {
		PARSERS.put(Asn1Oids.AUTHORITY_INFO_ACCESS, AuthorityInfoAccess::new);
		PARSERS.put(Asn1Oids.AUTHORITY_KEY_IDENTIFIER, AuthorityKeyIdentifier::new);
		PARSERS.put(Asn1Oids.BASIC_CONSTRAINTS, BasicConstraints::new);
		PARSERS.put(Asn1Oids.CRL_DISTRIBUTION_POINTS, CRLDistPoints::new);
		PARSERS.put(Asn1Oids.CERTIFICATE_ISSUER, CRLIssuer::new);
		PARSERS.put(Asn1Oids.CRL_NUMBER, CRLNumber::new);
		PARSERS.put(Asn1Oids.ISSUING_DISTRIBUTION_POINT, IssuingDistributionPoint::new);
		PARSERS.put(Asn1Oids.INVALIDITY_DATE, ExtensionValue::new);
		PARSERS.put(Asn1Oids.CRL_REASON, CRLReason::new);
		PARSERS.put(Asn1Oids.PRIVATE_KEY_USAGE_PERIOD, PrivateKeyUsagePeriod::new);
		PARSERS.put(Asn1Oids.NAME_CONSTRAINTS, NameConstraints::new);
		PARSERS.put(Asn1Oids.POLICY_MAPPINGS, PolicyMappings::new);
		PARSERS.put(Asn1Oids.POLICY_CONSTRAINTS, PolicyConstraints::new);
		PARSERS.put(Asn1Oids.ROLE, RoleAttribute::new);
		PARSERS.put(Asn1Oids.NETSCAPE_BASE_URL, NetscapeBaseUrl::new);
		PARSERS.put(Asn1Oids.NETSCAPE_CA_POLICY_URL, NetscapeCaPolicyUrl::new);
		PARSERS.put(Asn1Oids.NETSCAPE_CA_REVOCATION_URL, NetscapeCaRevocationUrl::new);
		PARSERS.put(Asn1Oids.NETSCAPE_COMMENT, NetscapeComment::new);
		PARSERS.put(Asn1Oids.NETSCAPE_RENEWAL_URL, NetscapeRenewalUrl::new);
		PARSERS.put(Asn1Oids.NETSCAPE_REVOCATION_URL, NetscapeRevocationUrl::new);
		PARSERS.put(Asn1Oids.NETSCAPE_SSL_SERVER_NAME, NetscapeSslServerName::new);
		PARSERS.put(Asn1Oids.NETSCAPE_CERT_TYPE, SslCertType::new);
		PARSERS.put(Asn1Oids.NO_CONTENT_EXTENSION, NoContentExtension::new);
		PARSERS.put(Asn1Oids.AUTHORITY_REVOCATION_PASSWORD, AuthorityRevocationPassword::new);
		PARSERS.put(Asn1Oids.CSM_AUTH_INFO, CsmAuthInfo::new);
		PARSERS.put(Asn1Oids.CSM_REQUEST_NOTE, CsmRequestNote::new);
		PARSERS.put(Asn1Oids.QC_STATEMENTS, QcStatements::new);
		PARSERS.put(Asn1Oids.QCS_COMPLIANCE, QcCompliance::new);
		PARSERS.put(Asn1Oids.QCS_TYPE_STATEMENT, QcTypes::new);
		PARSERS.put(Asn1Oids.QCS_CC_LEGISLATION, QcCountries::new);
		PARSERS.put(Asn1Oids.OCSP_NONCE, OcspNonceExtension::new);
		PARSERS.put(Asn1Oids.OCSP_ARCHIVE_CUTOFF, InvalidityDateExtension::new);
	}

	protected Asn1Oids extnId;
	protected boolean critical;
	protected Asn1Node extnValue;

	public Asn1Oids getOid() {
		return extnId;
	}

	@Override
	public abstract String format(String indent, boolean indentFirstLine) throws ParseException;

	/**
	 * Reads an Extension SEQUENCE: extnID, the optional critical flag and the OCTET STRING, whose
	 * octets are decoded as the value.
	 */
	public static Extension parse(Asn1Sequence extension) throws ParseException, IOException {
		Asn1Oids oid = (Asn1Oids) extension.get(0);
		boolean critical = false;
		int index = 1;
		if (extension.get(index) instanceof AsnBoolean) {
			critical = ((AsnBoolean) extension.get(index++)).getValue();
		}
		Asn1Node value = Asn1Parser.decode(((Asn1OctetString) extension.get(index)).getOctets());
		return create(value, oid, critical, false);
	}

	/**
	 * The extension class registered for the OID, made from the value; for an unknown OID an
	 * EmptyExtension, or a ParseException when strict.
	 */
	public static Extension create(Asn1Node extnValue, Asn1Oids oid, boolean critical, boolean strict)
			throws ParseException {
		Parser parser = PARSERS.get(oid.toString());
		if (parser != null) {
			return parser.create(oid, critical, extnValue);
		}
		if (strict) {
			throw new ParseException("Unknown extension " + oid, 0);
		}
		return new EmptyExtension(oid, critical, extnValue);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		Asn1Sequence extension = new Asn1Sequence(true);
		extension.add(getOid());
		if (critical) {
			extension.add(AsnBoolean.valueOf(true));
		}
		extension.add(new Asn1OctetString(extnValue.getEncoded()));
		extension.writeTo(out);
	}
}
