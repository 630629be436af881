/*
 * Tests the CMP messages exchanged with the CSM. Requests are built by CsmPkiMessage, signed here
 * over the hash it exposes and read back, including by Bouncy Castle. Replies are built with
 * Bouncy Castle's protected-message builder and parsed by CsmPkiMessage to give certificates,
 * waiting and granted-with-mods status, or a ParseException for rejection, error bodies or bad
 * protection. A last test checks EC signature verification on a curve other than KEY's.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.text.ParseException;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.cmp.CertRepMessage;
import org.bouncycastle.asn1.cmp.CertResponse;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIMessages;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.PollRepContent;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.cmp.GeneralPKIMessage;
import org.bouncycastle.cert.cmp.ProtectedPKIMessage;
import org.bouncycastle.cert.cmp.ProtectedPKIMessageBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.jupiter.api.Test;

class CsmPkiMessageTest {
	/**
	 * Every certificate here is signed by this one P-256 key, which also protects every reply.
	 */
	static final KeyPair KEY = key("secp256r1");
	static final X509CertificateHolder CERT = cert("CN=CSM");
	/**
	 * Both certificates have issuer CN=CSM, serial 2 and KEY as subject key, and differ only in
	 * subject.
	 */
	static final X509CertificateHolder NEW_CERT = cert("CN=Duke");

	static KeyPair key(String curve) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec(curve));
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static X509CertificateHolder cert(String dn) {
		try {
			return OcspTest.cert(dn, KEY, BigInteger.TWO, "CN=CSM", KEY.getPrivate(), false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * NONEwithECDSA signs the bytes as given, with no further hashing, so the caller passes a
	 * finished digest.
	 */
	static byte[] sign(byte[] hash, PrivateKey key) throws Exception {
		Signature signature = Signature.getInstance("NONEwithECDSA");
		signature.initSign(key);
		signature.update(hash);
		return signature.sign();
	}

	/**
	 * The signature must be set before getEncoded, so that the encoding carries the protection
	 * over the hash.
	 */
	static byte[] signed(CsmPkiMessage message) throws Exception {
		message.setSignature(sign(message.getProtectedPartHash(), KEY.getPrivate()));
		return message.getEncoded();
	}

	@Test
	void certificationRequestIsSignedAndReadBack() throws Exception {
		X500Name issuer = new X500Name();
		issuer.setName("CN=CSM");
		ECPublicKey newKey = (ECPublicKey) key("secp256r1").getPublic();
		CsmPkiMessage request = new CsmPkiMessage(OcspTest.ours(CERT), "CN=Duke, C=DE", BigInteger.ONE, issuer,
				"1.2.3", "duke", new String[] { "1.2.3.4" },
				new EcPublicPoint(newKey.getW().getAffineX(), newKey.getW().getAffineY()), "note", "secret");
		// Reading a request back gives no certificates and no waiting status.
		CsmPkiMessage read = new CsmPkiMessage(signed(request));
		assertNull(read.getCertificates());
		assertFalse(read.isWaiting());
	}

	@Test
	void pollRequestIsReadByBouncyCastle() throws Exception {
		byte[] der = signed(new CsmPkiMessage(OcspTest.ours(CERT), BigInteger.TEN, new byte[] { 7 }));
		// Bouncy Castle must see a poll request whose protection verifies with CERT, so our
		// protection follows standard CMP.
		ProtectedPKIMessage message = new ProtectedPKIMessage(
				new GeneralPKIMessage(PKIMessages.getInstance(der).toPKIMessageArray()[0]));
		assertEquals(PKIBody.TYPE_POLL_REQ, message.getBody().getType());
		assertTrue(message.verify(new JcaContentVerifierProviderBuilder().build(CERT)));
	}

	static PKIBody certRep(PKIStatusInfo status) {
		// caPubs carries CERT, and the response for request id 1 carries NEW_CERT.
		CMPCertificate[] caPubs = { new CMPCertificate(CERT.toASN1Structure()) };
		CertifiedKeyPair pair = new CertifiedKeyPair(new CertOrEncCert(new CMPCertificate(NEW_CERT.toASN1Structure())));
		return new PKIBody(PKIBody.TYPE_CERT_REP, new CertRepMessage(caPubs,
				new CertResponse[] { new CertResponse(new ASN1Integer(1), status, pair, null) }));
	}

	/**
	 * The reply as the CSM sends it, its protection changed when tamper is set; the chain's
	 * certificates follow the signer's in extraCerts.
	 */
	static CsmPkiMessage reply(PKIBody body, boolean tamper, X509CertificateHolder... chain) throws Exception {
		// The sender is CERT's subject, the recipient an empty name, and the transaction id {9}.
		// CERT is added first to extraCerts, ahead of any chain certificates.
		ProtectedPKIMessageBuilder builder = new ProtectedPKIMessageBuilder(new GeneralName(CERT.getSubject()),
				new GeneralName(new org.bouncycastle.asn1.x500.X500Name(""))).setBody(body).setTransactionID(new byte[] { 9 })
				.addCMPCertificate(CERT);
		for (X509CertificateHolder certificate : chain) {
			builder.addCMPCertificate(certificate);
		}
		PKIMessage message = builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(KEY.getPrivate()))
				.toASN1Structure();
		// Flipping the low bit of the last signature byte breaks the protection but leaves the
		// structure valid.
		if (tamper) {
			byte[] signature = message.getProtection().getBytes();
			signature[signature.length - 1] ^= 1;
			message = new PKIMessage(message.getHeader(), body, new DERBitString(signature), message.getExtraCerts());
		}
		return new CsmPkiMessage(new PKIMessages(message).getEncoded());
	}

	@Test
	void repliesGiveTheCertificatesAndTheStatus() throws Exception {
		CsmPkiMessage accepted = reply(certRep(new PKIStatusInfo(PKIStatus.granted)), false);
		X509Certificate[] certificates = accepted.getCertificates();
		// The issued certificate comes first, and CERT second.
		assertArrayEquals(NEW_CERT.getEncoded(), certificates[0].getEncoded());
		assertArrayEquals(CERT.getEncoded(), certificates[1].getEncoded());
		assertArrayEquals(new byte[] { 9 }, accepted.getSenderKeyId());
		// A granted status is neither waiting nor granted with modifications.
		assertFalse(accepted.isWaiting() || accepted.isGrantedWithMods());
		assertTrue(reply(certRep(new PKIStatusInfo(PKIStatus.grantedWithMods)), false).isGrantedWithMods());
		assertTrue(reply(certRep(new PKIStatusInfo(PKIStatus.waiting)), false).isWaiting());
		// A poll reply also counts as waiting.
		assertTrue(reply(new PKIBody(PKIBody.TYPE_POLL_REP, new PollRepContent(new ASN1Integer(1), new ASN1Integer(60))),
				false).isWaiting());
		// the signer's certificate comes first; a CA certificate after it used to take its place
		KeyPair caKey = key("secp256r1");
		// A self-signed certificate with true as the last argument, added after CERT in
		// extraCerts.
		X509CertificateHolder ca = OcspTest.cert("CN=CA", caKey, BigInteger.ONE, "CN=CA", caKey.getPrivate(), true);
		assertArrayEquals(NEW_CERT.getEncoded(),
				reply(certRep(new PKIStatusInfo(PKIStatus.granted)), false, ca).getCertificates()[0].getEncoded());
	}

	@Test
	void rejectionErrorAndWrongSignatureFail() {
		PKIStatusInfo rejection = new PKIStatusInfo(PKIStatus.rejection, new PKIFreeText("no key"),
				new PKIFailureInfo(PKIFailureInfo.badPOP));
		// A rejection message ends with status, free text and failure bit, joined by commas.
		String message = assertThrows(ParseException.class, () -> reply(certRep(rejection), false)).getMessage();
		assertTrue(message.endsWith("rejection, no key, badPOP"), message);
		message = assertThrows(ParseException.class, () -> reply(
				new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(rejection, new ASN1Integer(5), null)), false))
				.getMessage();
		// An error body adds errorCode=5 to the same status text.
		assertTrue(message.endsWith("rejection, no key, badPOP, errorCode=5"), message);
		// A reply whose protection does not verify is refused.
		assertThrows(ParseException.class, () -> reply(certRep(new PKIStatusInfo(PKIStatus.granted)), true));
	}

	@Test
	void ecSignatureIsCheckedOnTheCurveOfThePoint() throws Exception {
		// The hash of no input, used as the message to sign.
		byte[] hash = new DigestSha256().digest();
		KeyPair key = key("secp384r1");
		java.security.spec.ECPoint w = ((ECPublicKey) key.getPublic()).getW();
		EcPublicPoint point = new EcPublicPoint(w.getAffineX(), w.getAffineY());
		// The P-384 signature verifies against its own P-384 point.
		assertTrue(SignatureVerifier2.verify(sign(hash, key.getPrivate()), hash, 0, null, point));
		// A signature by KEY does not verify against the point (1, 1).
		assertFalse(SignatureVerifier2.verify(sign(hash, KEY.getPrivate()), hash, 0, null,
				new EcPublicPoint(BigInteger.ONE, BigInteger.ONE)));
	}
}
