/*
 * Checks SignatureVerifier against detached CMS signatures that Bouncy Castle creates in the test,
 * and checks how its configuration is read. signer builds a self-signed RSA certificate and a
 * generator that signs with it and embeds the certificate. record signs a document's UTF-8 bytes
 * and pairs the signature with those bytes, and the verifier is given an array of such records.
 * Properties are written to a file in a fresh temporary directory for each test.
 */
package welroren.secsignerext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welroren.secsignersigg.SignatureRecord;

class SignatureVerifierTest {
	@TempDir
	Path dir;

	private ConfigProperties properties(String text) throws Exception {
		Path file = dir.resolve("secsigner.properties");
		Files.writeString(file, text);
		return new ConfigProperties(file.toString());
	}

	/**
	 * A new key pair per call, with the same certificate used for both signing and embedding, so
	 * every record from one generator has the same signer "CN=Signer One".
	 */
	private static CMSSignedDataGenerator signer() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
		X500Name subject = new X500Name("CN=Signer One");
		X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, new Date(0),
				new Date(4102444800000L), subject, keys.getPublic()).build(contentSigner);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(contentSigner, certificate));
		generator.addCertificates(new JcaCertStore(java.util.List.of(certificate)));
		return generator;
	}

	private static SignatureRecord record(CMSSignedDataGenerator generator, String document) throws Exception {
		byte[] bytes = document.getBytes(UTF_8);
		// Passing false to generate leaves the content out of the signature, so only the document
		// bytes stored next to it in the record let it be checked.
		return new SignatureRecord(generator.generate(new CMSProcessableByteArray(bytes), false).getEncoded(), bytes);
	}

	@Test
	void acceptsValidSignaturesAndRejectsAChangedDocument() throws Exception {
		// pinAccountId, pinValue and orgName give the credentials the constructor needs; the
		// second argument is null here.
		SignatureVerifier verifier = new SignatureVerifier(properties("orgName=acme\npinAccountId=app\npinValue=1234\n"), null);
		CMSSignedDataGenerator generator = signer();
		SignatureRecord first = record(generator, "first document");
		SignatureRecord second = record(generator, "second document");
		verifier.verify(new SignatureRecord[] { first, second });

		// The second signature is paired with other bytes. The error names "signature 1" for this
		// second array element, so the count starts at 0, and the message carries the signer's
		// name and "invalid".
		SignatureRecord changed = new SignatureRecord(second.getSignature(), "changed document".getBytes(UTF_8));
		MissingSequenceException e = assertThrows(MissingSequenceException.class,
				() -> verifier.verify(new SignatureRecord[] { first, changed }));
		assertTrue(e.getMessage().startsWith("Error: Check result message for signature 1: CN=Signer One: invalid"), e.getMessage());
	}

	@Test
	void failsOnMissingCredentialsOrARefusedRequest() throws Exception {
		// Leaving out pinAccountId makes the constructor itself throw, reporting a missing PIN
		// account.
		MissingSequenceException e = assertThrows(MissingSequenceException.class,
				() -> new SignatureVerifier(properties("orgName=acme\npinValue=1234\n"), null));
		assertTrue(e.getMessage().contains("Missing PIN account"), e.getMessage());
		SignatureVerifier verifier = new SignatureVerifier(properties("orgName=acme\npinAccountId=app\npinValue=1234\n"), null);
		// Even an empty array does not pass quietly: verify throws, saying the signatures could
		// not be verified by SecPKIServer.
		e = assertThrows(MissingSequenceException.class, () -> verifier.verify(new SignatureRecord[0]));
		assertTrue(e.getMessage().contains("could not be verified by SecPKIServer"), e.getMessage());
	}
}
