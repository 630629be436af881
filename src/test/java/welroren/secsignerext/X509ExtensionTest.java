/*
 * Tests the certificate-extension classes built on the Asn1 parser against Bouncy Castle in both
 * directions. Extensions built by these classes must be read back correctly by Bouncy Castle and
 * by Extension.parse, with identical bytes. A certificate made by Bouncy Castle must be read with
 * all its extensions. Each registered OID must decode to its class and print the expected text,
 * while unknown OIDs and malformed values follow the ParseException and EmptyExtension rules.
 * bcName, uri, parse and describe build the inputs and run the shared checks.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CertPolicyId;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class X509ExtensionTest {
	/**
	 * Needed because the unqualified X500Name in this package is the project's own class, not
	 * Bouncy Castle's.
	 */
	private static org.bouncycastle.asn1.x500.X500Name bcName(String dn) {
		return new org.bouncycastle.asn1.x500.X500Name(dn);
	}

	private static GeneralName uri(String uri) {
		return new GeneralName(GeneralName.uniformResourceIdentifier, uri);
	}

	/**
	 * Throws ClassCastException if the DER does not decode to a sequence.
	 */
	private static Extension parse(byte[] der) throws Exception {
		return Extension.parse((Asn1Sequence) Asn1Parser.decode(der));
	}

	/**
	 * Encodes a Bouncy Castle value, decodes it with the project's parser and lets the factory
	 * pick a class for the OID. It then checks that class and the text printed with an empty
	 * indent, using the OID as the assertion message, and returns the extension for further
	 * checks.
	 */
	private static Extension describe(String oid, ASN1Encodable value, Class<?> type, String text) throws Exception {
		Extension extension = Extension.create(Asn1Parser.decode(value.toASN1Primitive().getEncoded()),
				Asn1Oids.getInstance(oid), false, true);
		assertEquals(type, extension.getClass(), oid);
		assertEquals(text, extension.format("", false), oid);
		return extension;
	}

	@Test
	void builtExtensionsAreReadBackByBouncyCastleAndTheFactory() throws Exception {
		X500Name issuer = new X500Name();
		issuer.setName("CN=Root CA, O=Example, C=DE");
		// One instance of each extension class to build, eight in total, each encoded and then
		// parsed back below.
		Extension[] built = { new AuthorityInfoAccess(new String[] { "http://ocsp.x" }),
				new CRLDistPoints(new String[] { "http://crl.x/ca.crl" }), new BasicConstraints(true, 0),
				new AuthorityKeyIdentifier(new byte[] { 1, 2 }, issuer, BigInteger.TEN), new CRLNumber(BigInteger.valueOf(42)),
				new QcStatements(false, true, false), new NoContentExtension(), new AuthorityRevocationPassword("geheim") };
		Extension[] parsed = new Extension[built.length];
		for (int i = 0; i < built.length; i++) {
			// Each encoding must be read by Bouncy Castle with the same OID, critical flag and
			// value octets. It must then parse back to the same class and re-encode byte for byte.
			byte[] der = built[i].getEncoded();
			org.bouncycastle.asn1.x509.Extension read = org.bouncycastle.asn1.x509.Extension.getInstance(der);
			assertEquals(built[i].getOid().toString(), read.getExtnId().getId());
			assertEquals(built[i].critical, read.isCritical());
			assertArrayEquals(built[i].extnValue.getEncoded(), read.getExtnValue().getOctets());
			parsed[i] = parse(der);
			assertEquals(built[i].getClass(), parsed[i].getClass());
			assertArrayEquals(der, parsed[i].getEncoded());
		}
		AuthorityInfoAccess aia = (AuthorityInfoAccess) parsed[0];
		assertEquals("http://ocsp.x", aia.getOcspUrl());
		// Printed form: braces around the entries, each entry on its own line with a four-space
		// indent.
		assertEquals("{\n    OCSP URL = http://ocsp.x\n}", aia.format("", false));
		assertArrayEquals(new String[] { "http://crl.x/ca.crl" }, ((CRLDistPoints) parsed[1]).getDistributionPointUrls());
		BasicConstraints basic = (BasicConstraints) parsed[2];
		// Built with true and 0, it is read back as a critical CA with path length 0.
		assertTrue(basic.isCa() && basic.critical);
		assertEquals(0, basic.getPathLenConstraint());
		assertEquals("Certificate belongs to a CA. Maximum allowed path length = 0", basic.format("", false));

		AuthorityKeyIdentifier aki = (AuthorityKeyIdentifier) parsed[3];
		assertArrayEquals(new byte[] { 1, 2 }, aki.getKeyIdentifier());
		assertEquals(issuer, aki.getAuthorityCertIssuer());
		assertEquals(BigInteger.TEN, aki.getAuthorityCertSerialNumber());
		// The key identifier prints as hex, so the bytes 1 and 2 show as 0102; the issuer prints
		// as a DN without spaces after the commas, and the serial prints in decimal.
		assertEquals("{\n    keyIdentifier = 0102\n    authorityCertIssuer =\n    CN=Root CA,O=Example,C=DE\n"
				+ "    authorityCertSerialNumber = 10\n}", aki.format("", false));
		// Bouncy Castle finds the issuer as a directory name equal to the DN given to setName.
		GeneralName[] names = org.bouncycastle.asn1.x509.AuthorityKeyIdentifier.getInstance(
				org.bouncycastle.asn1.x509.Extension.getInstance(built[3].getEncoded()).getParsedValue())
				.getAuthorityCertIssuer().getNames();
		assertEquals(bcName("CN=Root CA,O=Example,C=DE"), names[0].getName());

		// The CRL number comes back as decimal text, not as a BigInteger.
		assertEquals("42", ((CRLNumber) parsed[4]).getNumber());
		QcStatements qc = (QcStatements) parsed[5];
		// The flags given at construction produce a type statement that marks an electronic seal.
		assertTrue(qc.hasTypeStatement() && qc.getTypes().isElectronicSeal());
		// This extension prints its stored text followed by a newline.
		assertEquals("geheim\n", parsed[7].format("", false));
	}

	@Test
	void certificateMadeByBouncyCastleIsReadWithItsExtensions() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair key = generator.generateKeyPair();
		JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
		// A self-signed certificate: issuer, subject and signing key are the same, so the
		// authority key identifier is derived from the same public key as the subject key
		// identifier and must match it below.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(bcName("C=DE,O=Example,CN=Signer"), BigInteger.ONE,
				new Date(0), new Date(4_000_000_000_000L), bcName("C=DE,O=Example,CN=Signer"), key.getPublic())
				.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true, new org.bouncycastle.asn1.x509.BasicConstraints(1))
				.addExtension(org.bouncycastle.asn1.x509.Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key.getPublic()))
				.addExtension(org.bouncycastle.asn1.x509.Extension.authorityKeyIdentifier, false, utils.createAuthorityKeyIdentifier(key.getPublic()))
				.addExtension(org.bouncycastle.asn1.x509.Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
						new DistributionPoint(new DistributionPointName(new GeneralNames(uri("http://crl.x/ca.crl"))), null, null) }))
				.addExtension(org.bouncycastle.asn1.x509.Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription[] {
						new AccessDescription(AccessDescription.id_ad_ocsp, uri("http://ocsp.x")),
						new AccessDescription(AccessDescription.id_ad_caIssuers, uri("http://ca.x/ca.crt")) }))
				.addExtension(org.bouncycastle.asn1.x509.Extension.qCStatements, false, new DERSequence(new ASN1Encodable[] {
						new QCStatement(new ASN1ObjectIdentifier(Asn1Oids.QCS_COMPLIANCE)),
						new QCStatement(new ASN1ObjectIdentifier(Asn1Oids.QCS_TYPE_STATEMENT), new DERSequence(new ASN1ObjectIdentifier(Asn1Oids.QCT_ESEAL))),
						new QCStatement(new ASN1ObjectIdentifier(Asn1Oids.QCS_CC_LEGISLATION), new DERSequence(new DERPrintableString("de"))) }));
		byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate())).getEncoded();

		Asn1Sequence certificate = (Asn1Sequence) Asn1Parser.decode(der);
		// The certificate is built from the parsed tree and must re-encode to exactly the signed
		// bytes.
		X509Certificate cert = new X509Certificate(certificate);
		assertArrayEquals(der, cert.getEncoded());
		// The DN prints in the reverse of the order given to the builder: C, O, CN becomes CN, O,
		// C.
		assertEquals("CN=Signer,O=Example,C=DE", cert.getSubjectDn());
		assertArrayEquals(SubjectPublicKeyInfo.getInstance(key.getPublic().getEncoded()).getPublicKeyData().getBytes(), cert.getPublicKeyBytes());
		// The coordinates are read as unsigned big-endian numbers, hence the signum of 1 in the
		// BigInteger constructor.
		assertEquals(((ECPublicKey) key.getPublic()).getW().getAffineX(), new BigInteger(1, cert.getPublicKeyX()));
		assertEquals(((ECPublicKey) key.getPublic()).getW().getAffineY(), new BigInteger(1, cert.getPublicKeyY()));

		// The extensions are taken from the tagged last element of the to-be-signed part, so this
		// needs a certificate that has extensions.
		Asn1Sequence tbs = (Asn1Sequence) certificate.get(0);
		Asn1Sequence list = (Asn1Sequence) ((Asn1Tagged) tbs.get(tbs.size() - 1)).getContent();
		// Keyed by OID text; a repeated OID would replace the earlier entry.
		Map<String, Extension> extensions = new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			Extension extension = Extension.parse((Asn1Sequence) list.get(i));
			extensions.put(extension.getOid().toString(), extension);
		}
		BasicConstraints basic = (BasicConstraints) extensions.get(Asn1Oids.BASIC_CONSTRAINTS);
		assertTrue(basic.isCa() && basic.critical);
		assertEquals(1, basic.getPathLenConstraint());
		// The subject key identifier decodes as a plain EmptyExtension, and its value octets are
		// compared with the key identifier in the authority key identifier.
		EmptyExtension subjectKeyId = (EmptyExtension) extensions.get("2.5.29.14");
		assertArrayEquals(subjectKeyId.extnValue.getOctets(),
				((AuthorityKeyIdentifier) extensions.get(Asn1Oids.AUTHORITY_KEY_IDENTIFIER)).getKeyIdentifier());
		assertArrayEquals(new String[] { "http://crl.x/ca.crl" },
				((CRLDistPoints) extensions.get(Asn1Oids.CRL_DISTRIBUTION_POINTS)).getDistributionPointUrls());
		AuthorityInfoAccess aia = (AuthorityInfoAccess) extensions.get(Asn1Oids.AUTHORITY_INFO_ACCESS);
		assertEquals("http://ocsp.x", aia.getOcspUrl());
		// The CA issuers URL is returned separately from the OCSP URL, from the second access
		// description.
		assertEquals(List.of("http://ca.x/ca.crt"), aia.getCaIssuerUrls());
		QcStatements qc = (QcStatements) extensions.get(Asn1Oids.QC_STATEMENTS);
		assertTrue(qc.hasTypeStatement() && qc.getTypes().isElectronicSeal());
		// The country was given as "de" and comes back as "DE", so country codes are upper-cased.
		assertEquals(Set.of("DE"), qc.getCountries().getCountries());
		// The compliance statement prints as its bare OID, while the other two print with their
		// descriptions; the country list ends with a space.
		assertEquals("{\n    0.4.0.1862.1.1\n"
				+ "    0.4.0.1862.1.6 = Certificate for electronic seals as defined in Regulation (EU) No 910/2014\n"
				+ "    0.4.0.1862.1.7 = Qualified certificate under the legislation of: DE \n}", qc.format("", false));
	}

	@Test
	void eachRegisteredExtensionIsDecodedAndDescribed() throws Exception {
		// A CRL reason prints as its number, here 1.
		describe(Asn1Oids.CRL_REASON, org.bouncycastle.asn1.x509.CRLReason.lookup(1), CRLReason.class, "1");
		CRLIssuer crlIssuer = (CRLIssuer) describe(Asn1Oids.CERTIFICATE_ISSUER, new GeneralNames(new GeneralName(bcName("CN=CA"))),
				CRLIssuer.class, "CN=CA");
		assertEquals("CN=CA", crlIssuer.getIssuerName().toString());
		// This OID has no dedicated class and falls back to ExtensionValue, which prints the
		// GeneralizedTime text.
		assertEquals(Asn1Oids.INVALIDITY_DATE, describe(Asn1Oids.INVALIDITY_DATE, new ASN1GeneralizedTime(new Date(0)),
				ExtensionValue.class, "{\n    19700101000000Z\n}").getOid().toString());
		// Only the implicit [1] field is present, so only "not after" prints. The expected text
		// uses Date.toString, so it follows the default time zone just as the code under test
		// does.
		describe(Asn1Oids.PRIVATE_KEY_USAGE_PERIOD, new DERSequence(new DERTaggedObject(false, 1, new ASN1GeneralizedTime(new Date(0)))),
				PrivateKeyUsagePeriod.class, "{\n    not after = " + new Date(0) + "\n}");
		describe(Asn1Oids.NAME_CONSTRAINTS, new org.bouncycastle.asn1.x509.NameConstraints(
				new GeneralSubtree[] { new GeneralSubtree(new GeneralName(bcName("O=Example"))) }, null),
				NameConstraints.class, "{\n    permitted: O=Example\n}");
		// Only the inhibit value of 2 is set, and the German text carries that count as the
		// certificate from which mapping stops.
		describe(Asn1Oids.POLICY_CONSTRAINTS, new org.bouncycastle.asn1.x509.PolicyConstraints(null, BigInteger.TWO), PolicyConstraints.class,
				"Das Ersetzen von Richtlinien durch gleichwertige ist in allen nachfolgenden Zertifikaten der Kette nicht erlaubt"
						+ " (beginnend mit dem 2. folgenden Zertifikat)");
		// A mapping whose only entry is anyPolicy sets hasAnyPolicy, and the nested entry prints
		// with a second indent level.
		assertTrue(((PolicyMappings) describe(Asn1Oids.POLICY_MAPPINGS, new DERSequence(new DERSequence(new ASN1ObjectIdentifier(Asn1Oids.ANY_POLICY))),
				PolicyMappings.class, "{\n    {\n        2.5.29.32.0\n    }\n}")).hasAnyPolicy());
		// a standard pair of issuer and subject policy used to throw ClassCastException
		describe(Asn1Oids.POLICY_MAPPINGS, new org.bouncycastle.asn1.x509.PolicyMappings(CertPolicyId.getInstance(new ASN1ObjectIdentifier("1.2.3")),
				CertPolicyId.getInstance(new ASN1ObjectIdentifier("1.2.4"))), PolicyMappings.class, "{\n    {\n        1.2.3\n        1.2.4\n    }\n}");
		// The role name is a URI and prints as "Role name: urn:signer".
		describe(Asn1Oids.ROLE, new RoleSyntax(uri("urn:signer")), RoleAttribute.class, "{\n    Role name: urn:signer\n}");
		// Only indirectCRL is set, so the only element is tag [4], printed raw as FF.
		describe(Asn1Oids.ISSUING_DISTRIBUTION_POINT, new org.bouncycastle.asn1.x509.IssuingDistributionPoint(null, false, false, null, true, false),
				IssuingDistributionPoint.class, "{\n    [4] FF\n}");
		// With 2 padding bits, 0x84 sets the first and sixth bits, which print as SSL-client and
		// SSL-CA; the sixth bit also makes isSslCa true.
		assertTrue(((SslCertType) describe(Asn1Oids.NETSCAPE_CERT_TYPE, new DERBitString(new byte[] { (byte) 0x84 }, 2), SslCertType.class,
				"SSL-client SSL-CA")).isSslCa());
		// Countries are upper-cased into a set, so order does not matter there, while the printed
		// list keeps the input order and ends with a space.
		assertEquals(Set.of("DE", "AT"), ((QcCountries) describe(Asn1Oids.QCS_CC_LEGISLATION,
				new DERSequence(new ASN1Encodable[] { new DERPrintableString("de"), new DERPrintableString("AT") }), QcCountries.class,
				"Qualified certificate under the legislation of: DE AT ")).getCountries());
		// The seven Netscape string extensions are paired by position with their classes; each one
		// takes an IA5String and prints its text unchanged.
		String[] netscape = { Asn1Oids.NETSCAPE_BASE_URL, Asn1Oids.NETSCAPE_CA_POLICY_URL, Asn1Oids.NETSCAPE_CA_REVOCATION_URL,
				Asn1Oids.NETSCAPE_COMMENT, Asn1Oids.NETSCAPE_RENEWAL_URL, Asn1Oids.NETSCAPE_REVOCATION_URL, Asn1Oids.NETSCAPE_SSL_SERVER_NAME };
		Class<?>[] types = { NetscapeBaseUrl.class, NetscapeCaPolicyUrl.class, NetscapeCaRevocationUrl.class, NetscapeComment.class,
				NetscapeRenewalUrl.class, NetscapeRevocationUrl.class, NetscapeSslServerName.class };
		for (int i = 0; i < netscape.length; i++) {
			assertEquals(netscape[i], describe(netscape[i], new DERIA5String("text"), types[i], "text").getOid().toString());
		}
		// An empty sequence is enough for the compliance statement, which prints its fixed
		// description.
		describe(Asn1Oids.QCS_COMPLIANCE, new DERSequence(), QcCompliance.class,
				"EU qualified certificate as defined in Regulation (EU) No 910/2014");
	}

	@Test
	void unknownOidsAndBrokenValuesAreHandledAsTheRulesSay() throws Exception {
		// With an unknown OID and a null value, the flags true and false give a critical
		// EmptyExtension that prints nothing, while false and true give a ParseException.
		Asn1Oids unknown = Asn1Oids.getInstance("1.2.3.4");
		Extension empty = Extension.create(Asn1Null.INSTANCE, unknown, true, false);
		assertEquals(EmptyExtension.class, empty.getClass());
		assertEquals("", empty.format("  ", true));
		assertArrayEquals(HexFormat.of().parseHex("300C06032A03040101FF04020500"), empty.getEncoded());
		assertThrows(ParseException.class, () -> Extension.create(Asn1Null.INSTANCE, unknown, false, true));

		// An authority key identifier with no key identifier, an empty issuer name and no serial
		// is rejected.
		assertThrows(ParseException.class, () -> new AuthorityKeyIdentifier(null, new X500Name(), null));
		// A negative path length is rejected while parsing.
		assertThrows(ParseException.class, () -> describe(Asn1Oids.BASIC_CONSTRAINTS,
				new DERSequence(new org.bouncycastle.asn1.ASN1Integer(-1)), BasicConstraints.class, ""));
		// The certificate issuer must be a directory name; a URI name fails.
		assertThrows(ParseException.class, () -> describe(Asn1Oids.CERTIFICATE_ISSUER, new GeneralNames(uri("http://x")), CRLIssuer.class, ""));
		// A type statement whose information is not a sequence makes the whole QC statements
		// extension fail.
		assertThrows(ParseException.class, () -> describe(Asn1Oids.QC_STATEMENTS, new DERSequence(new QCStatement(
				new ASN1ObjectIdentifier(Asn1Oids.QCS_TYPE_STATEMENT), new DERIA5String("no sequence"))), QcStatements.class, ""));
	}

	@Test
	void sigCreatorProductIsBuiltParsedAndPrinted() throws Exception {
		// Encoded as an attribute, and Bouncy Castle finds two attribute values: the name and the
		// version.
		byte[] der = new SigCreatorProduct("Signer", "1.2").getEncoded();
		Attribute read = Attribute.getInstance(der);
		assertEquals(Asn1Oids.SIG_CREATOR_PRODUCT, read.getAttrType().getId());
		assertEquals(2, read.getAttrValues().size());

		// The product is read from the element at index 1 of the decoded attribute and must
		// re-encode to the same bytes.
		SigCreatorProduct parsed = new SigCreatorProduct((Asn1Sequence) ((Asn1Sequence) Asn1Parser.decode(der)).get(1));
		assertEquals("Signer", parsed.getProductName());
		assertEquals("1.2", parsed.getProductVersion());
		assertArrayEquals(der, parsed.getEncoded());
		assertEquals("{\n    2.999.1.7\n    2.999.1.8 = Signer\n    2.999.1.9 = 1.2\n}", parsed.format("", false));

		// A sequence holding only one empty inner sequence is not a valid product and throws
		// ParseException.
		Asn1Sequence one = new Asn1Sequence(false);
		one.add(new Asn1Sequence(true));
		assertThrows(ParseException.class, () -> new SigCreatorProduct(one));
	}

	@Test
	void timeStampAndNamingAuthorityWriteWhatTheyRead() throws Exception {
		byte[] time = HexFormat.of().parseHex("30810A0201050202012C0201FF");
		// Re-encoding must reproduce the input bytes exactly, and the fields print as seconds,
		// microseconds and sign.
		TimeStamp stamp = new TimeStamp((Asn1Sequence) Asn1Parser.decode(time));
		assertArrayEquals(time, stamp.getEncoded());
		assertEquals("{\n    seconds = 5\n    microseconds = 300\n    sign = -1\n}", stamp.format("", false));

		byte[] authority = new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.2.3"), new DERIA5String("http://na.x"),
				new org.bouncycastle.asn1.DERUTF8String("Authority") }).getEncoded();
		// All three optional fields are present and survive the round trip. With the indent "  "
		// and true, the opening line is indented too and the entries are indented by a further
		// four spaces.
		NamingAuthority naming = new NamingAuthority((Asn1Sequence) Asn1Parser.decode(authority));
		assertArrayEquals(authority, naming.getEncoded());
		assertEquals("  {\n      namingAuthorityId = 1.2.3\n      namingAuthorityUrl = http://na.x\n"
				+ "      namingAuthorityText = Authority\n  }", naming.format("  ", true));
	}
}
