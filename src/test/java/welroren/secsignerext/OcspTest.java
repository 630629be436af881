/*
 * Tests the OCSP client, response model, digests and cache against Bouncy Castle and the openssl
 * command line. A self-signed RSA CA is made once in makeCa and shared, with the temporary
 * directory, by every test, and the static helpers build keys, certificates, certificate IDs and
 * PEM files from it. One test starts an openssl responder on a free loopback port and checks the
 * answers it gives; another builds and signs responses itself and lets openssl verify them. The
 * rest cover retries over HTTP, plain ECDSA responses, digest vectors, algorithm checks and which
 * entries the cache keeps.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class OcspTest {
	@TempDir
	static Path dir;
	static KeyPair caKey;
	static X509CertificateHolder ca;
	/**
	 * Milliseconds are dropped so dates survive encodings that hold whole seconds and still
	 * compare equal: 1700000000123 becomes 1700000000000.
	 */
	static final Date NOW = new Date(System.currentTimeMillis() / 1000 * 1000);
	/**
	 * One hour before NOW; the revoked entries and built responses use it and it is read back
	 * exactly.
	 */
	static final Date REVOKED_AT = new Date(NOW.getTime() - 3_600_000);

	@BeforeAll
	static void makeCa() throws Exception {
		caKey = keyPair("RSA");
		// Self-signed: the issuer name equals the subject and the CA's own private key signs it,
		// with serial 1 and the CA flag set.
		ca = cert("CN=Test CA", caKey, BigInteger.ONE, "CN=Test CA", caKey.getPrivate(), true);
	}

	/**
	 * "EC" gets a secp256r1 key; any other type is initialized to 2048 bits.
	 */
	static KeyPair keyPair(String type) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(type);
		if (type.equals("EC")) {
			generator.initialize(new ECGenParameterSpec("secp256r1"));
		} else {
			generator.initialize(2048);
		}
		return generator.generateKeyPair();
	}

	static X509CertificateHolder cert(String dn, KeyPair key, BigInteger serial, String issuer, PrivateKey signer,
			boolean isCa) throws Exception {
		// The validity runs from one day before NOW to one day after, so every certificate here is
		// current while the tests run.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new org.bouncycastle.asn1.x500.X500Name(issuer),
				serial, new Date(NOW.getTime() - 86_400_000), new Date(NOW.getTime() + 86_400_000),
				new org.bouncycastle.asn1.x500.X500Name(dn), key.getPublic());
		builder.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true, new BasicConstraints(isCa));
		// The signature algorithm follows the signer's key, not the subject's, so an EC key signed
		// by the RSA CA still gets SHA256withRSA.
		String alg = signer.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
		return builder.build(new JcaContentSignerBuilder(alg).build(signer));
	}

	static X509Certificate ours(X509CertificateHolder cert) throws Exception {
		// Re-parses the DER so the project's own certificate class holds the same certificate
		// Bouncy Castle built.
		return new X509Certificate((Asn1Sequence) Asn1Parser.decode(cert.getEncoded()));
	}

	static CertificateID certId(X509CertificateHolder issuer, long serial) throws Exception {
		// Uses SHA-1 for the issuer name and key hashes; the openssl index and the built responses
		// refer to these IDs by serial.
		return new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1), issuer,
				BigInteger.valueOf(serial));
	}

	static Path pem(String name, Object object) throws Exception {
		// Files go into the shared temporary directory, which is also the working directory of the
		// openssl processes, so bare file names work there.
		Path file = dir.resolve(name);
		try (JcaPEMWriter writer = new JcaPEMWriter(Files.newBufferedWriter(file))) {
			writer.writeObject(object);
		}
		return file;
	}

	static String openssl(String... args) throws Exception {
		// stderr is merged into stdout so the tests can search openssl's messages in one string.
		Process process = new ProcessBuilder(args).directory(dir.toFile()).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so the child cannot stall on a full pipe; the
		// exit code is not checked and callers assert on the text.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}

	static int indexOf(byte[] data, byte[] part) {
		// Naive scan for the first match; returns -1 when absent and 0 for an empty part.
		for (int i = 0; i <= data.length - part.length; i++) {
			if (java.util.Arrays.equals(data, i, i + part.length, part, 0, part.length)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	void askTheOpensslResponderAndReadVerifyAndPrintItsAnswers() throws Exception {
		pem("ca.pem", ca);
		pem("ca.key", caKey.getPrivate());
		// Dates in yyMMddHHmmss'Z' form, in UTC, as the openssl index file holds them.
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String expiry = utc.format(new Date(NOW.getTime() + 86_400_000));
		// Two index rows: serial 02 is valid, serial 03 is revoked at REVOKED_AT for
		// keyCompromise, both expiring a day after NOW.
		Files.writeString(dir.resolve("index.txt"), "V\t" + expiry + "\t\t02\tunknown\t/CN=Good\n" + "R\t" + expiry + "\t"
				+ utc.format(REVOKED_AT) + ",keyCompromise\t03\tunknown\t/CN=Revoked\n");
		int port;
		// Binding port 0 lets the system pick a free loopback port; the socket is closed again so
		// openssl can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// -nrequest 2 makes the responder exit after the two requests below, and -ndays 1 sets
		// nextUpdate a day after thisUpdate.
		Process responder = new ProcessBuilder("openssl", "ocsp", "-index", "index.txt", "-port", String.valueOf(port),
				"-rsigner", "ca.pem", "-rkey", "ca.key", "-CA", "ca.pem", "-ndays", "1", "-nrequest", "2")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		try {
			BufferedReader output = new BufferedReader(new InputStreamReader(responder.getInputStream()));
			// Blocks until the responder says it is listening, so the requests do not reach a
			// closed port.
			for (String line = output.readLine(); !line.contains("waiting for OCSP client connections"); line = output.readLine()) {
			}
			String url = "http://127.0.0.1:" + port + "/";
			// A nonce sent with the first request only; the answer must carry it back.
			byte[] nonce = { 9, 8, 7, 6, 5, 4, 3, 2 };
			// The fifth argument is an attempt count, as the retry test shows with three attempts
			// reaching the server three times.
			byte[] good = new OcspHttpRequest(url, null, 10_000, 10_000, 2,
					new OCSPReqBuilder().addRequest(certId(ca, 2)).setRequestExtensions(new Extensions(new org.bouncycastle.asn1.x509.Extension(
							OCSPObjectIdentifiers.id_pkix_ocsp_nonce, false, new DEROctetString(nonce).getEncoded()))).build().getEncoded())
					.getResponseData();
			byte[] revoked = new OcspPostRequest(url, 10_000, new OCSPReqBuilder().addRequest(certId(ca, 3)).build().getEncoded())
					.getResponseData();

			OcspResponse goodStatus = new OcspResponse(good);
			// 0 is good; 1 below is revoked.
			assertEquals(0, goodStatus.getCertStatus());
			assertTrue(goodStatus.getNextUpdate().after(goodStatus.getThisUpdate()));
			assertTrue(goodStatus.getBasicResponse().verifySignature(null));
			// The echoed nonce is compared in its encoded octet string form.
			assertArrayEquals(new Asn1OctetString(nonce).getEncoded(), goodStatus.getBasicResponse().getNonce().extnValue.getEncoded());

			OcspResponse revokedStatus = new OcspResponse(revoked);
			OcspResponse2 basic = revokedStatus.getBasicResponse();
			assertEquals(1, revokedStatus.getCertStatus());
			// Reason 1 is keyCompromise, as written into the index file.
			assertEquals(1, revokedStatus.getRevocationReason());
			assertEquals(REVOKED_AT, basic.getCertStatuses()[0].getRevocationTime());
			assertEquals(BigInteger.valueOf(3), basic.getCertStatuses()[0].getCertId().getSerialNumber());
			assertEquals("CN=Test CA", basic.getResponderId().toString());
			assertEquals("CN=Test CA", basic.getSigningCert().getSubjectDn());
			// producedAt is stamped by the responder with its own clock, so it is only checked to
			// lie within ten minutes.
			assertTrue(Math.abs(basic.getProducedAt().getTime() - System.currentTimeMillis()) < 600_000);
			String text = basic.format("", true);
			assertTrue(text.startsWith("{\n    responseStatus = successful\n"), text);
			assertTrue(text.contains("    status = revoked\n"), text);
			assertTrue(basic.verifySignature(null));

			// Bouncy Castle extracts the signature bytes so the test can find them inside the raw
			// DER and flip one bit ten bytes in; the result must then fail verification.
			byte[] signature = ((BasicOCSPResp) new OCSPResp(revoked).getResponseObject()).getSignature();
			revoked[indexOf(revoked, signature) + 10] ^= 1;
			assertFalse(new OcspResponse2(revoked).verifySignature(null));
		} finally {
			// Stopping and waiting here keeps the responder from outliving a failed test and
			// holding the port.
			responder.destroy();
			responder.waitFor();
		}
	}

	@Test
	void aPostIsTriedAgainAndFailsOnAnotherStatusThan200() throws Exception {
		// A server on a free loopback port that answers every request with status 500 and no body,
		// counting each request.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		AtomicInteger attempts = new AtomicInteger();
		server.createContext("/", exchange -> {
			attempts.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// { 48, 0 } is an empty DER SEQUENCE; with three attempts and a 500 each time, the
			// request throws after the third attempt.
			assertThrows(IOException.class, () -> new OcspHttpRequest(url, null, 5000, 5000, 3, new byte[] { 48, 0 }));
			assertEquals(3, attempts.get());
			// A POST request makes only one attempt, so the count goes from 3 to 4.
			assertThrows(IOException.class, () -> new OcspPostRequest(url, 5000, new byte[] { 48, 0 }));
			assertEquals(4, attempts.get());
		} finally {
			server.stop(0);
		}
	}

	/** A digest naming ECDSA with SHA-256, as a caller of the builder hands in for an EC key. */
	public static class EcdsaSha256 extends DigestSha256 {
		@Override
		public Asn1Oids getSignatureAlgorithm() {
			// Hashing stays that of SHA-256; only the signature algorithm OID changes.
			return Asn1Oids.getInstance(Asn1Oids.ECDSA_WITH_SHA256);
		}
	}

	@Test
	void buildSignAndReadBackResponsesForRsaPssAndEcdsa() throws Exception {
		KeyPair ecKey = keyPair("EC");
		// A self-signed EC CA with serial 2, signer for the ECDSA pass.
		X509CertificateHolder ecCa = cert("CN=EC CA", ecKey, BigInteger.TWO, "CN=EC CA", ecKey.getPrivate(), true);
		for (String scheme : List.of("PKCS1", "PSS", "ECDSA")) {
			X509CertificateHolder signer = scheme.equals("ECDSA") ? ecCa : ca;
			CertificateID id = certId(signer, 7);
			OcspSingleResponse status = new OcspSingleResponse();
			// The hash algorithm OID is SHA-1, matching the SHA-1 hashes taken from Bouncy
			// Castle's certificate ID.
			status.setCertId(new OcspCertId(new AlgorithmIdentifier(Asn1Oids.getInstance("1.3.14.3.2.26"), Asn1Null.INSTANCE),
					id.getIssuerNameHash(), id.getIssuerKeyHash(), id.getSerialNumber()));
			status.setStatus(1);
			status.setRevocationTime(REVOKED_AT);
			// Reason 4 is superseded, which openssl prints at the end of the loop.
			status.setRevocationReason(4);
			status.setThisUpdate(new AsnTime(NOW, true));
			status.addExtension(Asn1Oids.getInstance(Asn1Oids.INVALIDITY_DATE), new InvalidityDateExtension(REVOKED_AT));
			// PSS pairs with SHA-384, ECDSA with the subclass above, PKCS1 with SHA-256.
			HashCalculator digest = scheme.equals("PSS") ? new DigestSha384() : scheme.equals("ECDSA") ? new EcdsaSha256()
					: new DigestSha256();
			// The second argument is true only for the PSS pass.
			OcspResponse2 built = new OcspResponse2(ours(signer), scheme.equals("PSS"), NOW, null,
					new OcspSingleResponse[] { status }, new Asn1OctetString(new byte[] { 1, 2, 3 }), digest);
			// Only the digest of the signed part comes back, so each signer below must accept an
			// already computed hash.
			byte[] hash = built.computeTbsHash();
			byte[] signature;
			if (scheme.equals("ECDSA")) {
				// NONEwithECDSA signs the given bytes as the hash without hashing again.
				Signature ecdsa = Signature.getInstance("NONEwithECDSA");
				ecdsa.initSign(ecKey.getPrivate());
				ecdsa.update(hash);
				signature = ecdsa.sign();
			} else if (scheme.equals("PSS")) {
				// A raw PSS signer takes the hash as given; salt length 48 equals the SHA-384
				// output size.
				PSSSigner pss = PSSSigner.createRawSigner(new RSAEngine(), new SHA384Digest(), new SHA384Digest(), 48,
						PSSSigner.TRAILER_IMPLICIT);
				pss.init(true, (RSAKeyParameters) PrivateKeyFactory.createKey(caKey.getPrivate().getEncoded()));
				pss.update(hash, 0, hash.length);
				signature = pss.generateSignature();
			} else {
				// NONEwithRSA applies PKCS#1 v1.5 padding only, so the SHA-256 DigestInfo is built
				// by hand around the hash.
				Signature rsa = Signature.getInstance("NONEwithRSA");
				rsa.initSign(caKey.getPrivate());
				rsa.update(new org.bouncycastle.asn1.x509.DigestInfo(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
						org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256, org.bouncycastle.asn1.DERNull.INSTANCE), hash)
						.getEncoded());
				signature = rsa.sign();
			}
			built.setSignature(signature);
			// Formatting works on the built object before encoding too.
			assertTrue(built.format("", true).contains("status = revoked"), scheme);
			byte[] der = built.getEncoded();

			OcspResponse2 parsed = new OcspResponse2(der);
			assertTrue(parsed.verifySignature(null), scheme);
			OcspSingleResponse read = parsed.getCertStatuses()[0];
			assertEquals(id.getSerialNumber(), read.getCertId().getSerialNumber());
			assertEquals(REVOKED_AT, read.getRevocationTime());
			assertEquals(4, read.getRevocationReason());
			assertArrayEquals(new byte[] { 1, 2, 3 }, parsed.getNonce().extnValue.getOctets());

			// Each pass overwrites the same two files, and openssl trusts only the signer's own
			// certificate.
			Files.write(dir.resolve("built.der"), der);
			pem("signer.pem", signer);
			String check = openssl("openssl", "ocsp", "-respin", "built.der", "-CAfile", "signer.pem", "-resp_text");
			assertTrue(check.contains("Response verify OK"), scheme + ": " + check);
			assertTrue(check.contains("Reason: superseded"), scheme + ": " + check);
		}
	}

	@Test
	void plainEcdsaResponseByKeyHashIsWrappedAndVerified() throws Exception {
		KeyPair ecKey = keyPair("EC");
		X509CertificateHolder responder = cert("CN=Plain", ecKey, BigInteger.TEN, "CN=Plain", ecKey.getPrivate(), false);
		DigestCalculator sha1 = new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1);
		BasicOCSPResp basic = new BasicOCSPRespBuilder(
				new RespID(SubjectPublicKeyInfo.getInstance(ecKey.getPublic().getEncoded()), sha1))
				.addResponse(certId(ca, 2), CertificateStatus.GOOD)
				.build(new JcaContentSignerBuilder("SHA256withPLAIN-ECDSA").setProvider(new BouncyCastleProvider())
						.build(ecKey.getPrivate()), new X509CertificateHolder[] { ca, responder }, NOW);
		OcspResponse2 wrapped = new OcspResponse2((Asn1Sequence) Asn1Parser.decode(basic.getEncoded()), true);
		assertEquals(Asn1Oids.getInstance(Asn1Oids.ECDSA_PLAIN_SHA256), wrapped.getSignatureAlgorithm());
		assertEquals("CN=Plain", wrapped.getSigningCert().getSubjectDn());
		// A responder identified by key hash has no name, so the responder ID reads as null.
		assertNull(wrapped.getResponderId());
		assertTrue(wrapped.verifySignature(null));
		assertEquals(0, new OcspResponse(wrapped.getEncoded()).getCertStatus());
	}

	@Test
	void digestsGiveTheirPublishedVectorsAndArePickedByOid() throws Exception {
		String[] vectors = { "a9993e364706816aba3e25717850c26c9cd0d89d",
				"23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
				"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				"cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
				"ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
				"e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf",
				"3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532",
				"ec01498288516fc926459f58e2c6ad8df9b473cb0fc08c2596da7cf0e49be4b298d88cea927ac7f539f1edf228376d25",
				"b751850b1a57168a5693cd924b6b096e08f621827444f70d884f5d0240d2712e10e116e9192af3c91a7ec57647e3934057340b4cf408d5a56592f8274eec53f0",
				"8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", "2aab1484e8c158f2bfb8c5ff41b57a525129131c957b5f93",
				"4e2448a4c6f486bb16b6562c73b4020bf3043e3a731bce721ae1b303d97e6d4c7181eebdb6c57e277d0e34957114cbd6c797fc9d95d8b582d225292076d4eef5",
				"ba80a53f981c4d0d6a2797b69f12f6e94c212f14685ac4b74b12bb6fdbffa2d17d87c5392aab792dc252d5de4533cc9518d38aa8dbf1925ab92386edd4009923" };
		HashCalculator[] digests = { new DigestSha1(), new DigestSha224(), new DigestSha256(), new DigestSha384(),
				new DigestSha512(), new DigestSha3_224(), new DigestSha3_256(), new DigestSha3_384(), new DigestSha3_512(),
				new DigestRipe(), new DigestTiger(), new DigestWhirlpool(), new DigestBlake() };
		for (int i = 0; i < digests.length; i++) {
			HashCalculator digest = HashFactory.create(digests[i].getAlgorithm());
			assertEquals(digests[i].getClass(), digest.getClass());
			digest.update("abc".getBytes(StandardCharsets.US_ASCII));
			assertEquals(vectors[i], HexFormat.of().formatHex(digest.digest()), digest.getName());
		}
		// A signature OID is not a digest, so the factory refuses it.
		assertThrows(UnsupportedSignatureException.class,
				() -> HashFactory.create(Asn1Oids.getInstance(Asn1Oids.SHA256_WITH_RSA)));
	}

	@Test
	void weakAlgorithmsAreThrownOnlyWhenAskedAndPssParametersDefault() throws Exception {
		// SHA-1 is refused only when the fifth argument is true; with false the same check passes,
		// and SHA-256 passes either way.
		assertThrows(VerificationException.class, () -> new DigestSha1().checkAlgorithm(null, NOW, -1, -1, true, null));
		new DigestSha1().checkAlgorithm(null, NOW, -1, -1, false, null);
		new DigestSha256().checkAlgorithm(null, NOW, -1, -1, true, null);
		// A key size of 1024 is refused and 2048 accepted.
		assertThrows(VerificationException.class, () -> new SignatureVerifier2().checkAlgorithm(null, NOW, 1024, -1, true, null));
		new SignatureVerifier2().checkAlgorithm(null, NOW, 2048, -1, true, null);
		// An empty parameter sequence takes the defaults SHA-1 and a 20-byte salt.
		PssParameters defaults = new PssParameters(new Asn1Sequence(true), null);
		assertEquals(Asn1Oids.getInstance("1.3.14.3.2.26"), defaults.getHashAlgorithm());
		assertEquals(20, defaults.getSaltLength());
	}

	/**
	 * A small encoded response whose only varying part is producedAt, for the cache tests to order
	 * by.
	 */
	static byte[] built(Date producedAt) throws Exception {
		OcspSingleResponse status = new OcspSingleResponse();
		status.setCertId(new OcspCertId(new AlgorithmIdentifier(Asn1Oids.getInstance("1.3.14.3.2.26"), null), new byte[20],
				new byte[20], BigInteger.TEN));
		status.setThisUpdate(new AsnTime(producedAt, true));
		OcspResponse2 response = new OcspResponse2(ours(ca), false, producedAt, null, new OcspSingleResponse[] { status }, null,
				new DigestSha256());
		response.setSignature(new byte[] { 0 });
		return response.getEncoded();
	}

	static X509Crl crl(Date thisUpdate) throws Exception {
		// An empty CRL from the test CA with the given thisUpdate.
		return new X509Crl(new X509v2CRLBuilder(ca.getSubject(), thisUpdate)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded());
	}

	@Test
	void cacheKeepsTheNewerResponseAndCrlAndRejectsFailures() throws Exception {
		OcspResponseCache cache = new OcspResponseCache();
		byte[] request = { 1, 2 };
		byte[] older = built(new Date(NOW.getTime() - 60_000));
		byte[] newer = built(NOW);
		// The newer response goes in first, so the older one that follows must not replace it.
		cache.putResponse(request.clone(), newer);
		cache.putResponse(request.clone(), older);
		assertArrayEquals(newer, cache.getResponse(request));
		assertNull(cache.getResponse(new byte[] { 3 }));

		X509Crl newerCrl = crl(NOW);
		// The older CRL goes in first this time; after the newer one only the newer is listed.
		cache.putCrl(request, crl(new Date(NOW.getTime() - 60_000)));
		cache.putCrl(request.clone(), newerCrl);
		assertArrayEquals(new X509Crl[] { newerCrl }, cache.getAllCrls());

		RevocationInfo info = new RevocationInfo();
		cache.putResponseInfo(request, info);
		assertEquals(info, cache.getResponseInfo(request.clone()));
		assertNull(cache.getResponseInfo(new byte[0]));

		// A response whose status is try-later carries no basic response, so parsing it throws
		// with the status in the message.
		byte[] failed = new OcspResponse2(OcspResponse2.TRY_LATER).getEncoded();
		ParseException status = assertThrows(ParseException.class, () -> new OcspResponse(failed));
		assertEquals("OCSP response status: try again later", status.getMessage());
		byte[] other = { 4 };
		// A failed response is accepted while the key holds nothing, replaced by a good one, then
		// refused once the good one is stored.
		cache.putResponse(other, failed);
		cache.putResponse(other, older);
		assertArrayEquals(older, cache.getResponse(other));
		assertThrows(ParseException.class, () -> cache.putResponse(other, failed));
		// One response each for the two keys.
		assertEquals(2, cache.getAllResponses().length);
	}
}
