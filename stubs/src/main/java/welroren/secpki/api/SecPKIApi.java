/*
 * Stand-in for welroren.secpki.api.SecPKIApi, the client of the PKI server, which can't be had.
 * It does the server's signature check in-process: each document signature is read as a detached
 * CMS SignedData over its document and every signer is verified with its certificate from the CMS
 * (BouncyCastle). There is no trust store, so no chain or trust check; the credentials are kept in
 * the request and not checked.
 */
package welroren.secpki.api;

import java.security.Provider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import welroren.secpki.bo.DocumentSig;
import welroren.secpki.bo.DocumentSigCheckResult;
import welroren.secpki.bo.ReqVerifySignature;
import welroren.secpki.bo.ResVerifySignature;

public class SecPKIApi {
	private static final Provider PROVIDER = new BouncyCastleProvider();

	public SecPKIApi() throws SecPKIApiException {
	}

	/**
	 * One result per document signature, in the request's order.
	 */
	public ResVerifySignature verifySignature(ReqVerifySignature request) throws SecPKIApiException {
		DocumentSig[] documentSigs = request.getDocumentSig();
		if (documentSigs == null || documentSigs.length == 0)
			throw new SecPKIApiException("The request holds no document signature.");
		DocumentSigCheckResult[] results = new DocumentSigCheckResult[documentSigs.length];
		for (int index = 0; index < documentSigs.length; index++)
			results[index] = check(documentSigs[index]);
		ResVerifySignature response = new ResVerifySignature(0, "Signatures checked.");
		response.setDocumentSigCheckResult(results);
		return response;
	}

	private static DocumentSigCheckResult check(DocumentSig documentSig) {
		if (documentSig.getSignature() == null || documentSig.getDocument() == null)
			return result(false, List.of("Signature or document is missing."));
		CMSSignedData signedData;
		try {
			signedData = new CMSSignedData(new CMSProcessableByteArray(documentSig.getDocument()), documentSig.getSignature());
		} catch (CMSException e) {
			return result(false, List.of("Signature is no readable CMS SignedData: " + e.getMessage()));
		}
		Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
		if (signers.isEmpty())
			return result(false, List.of("Signature holds no signer."));
		boolean valid = true;
		List<String> messages = new ArrayList<>();
		for (SignerInformation signer : signers) {
			Collection<X509CertificateHolder> certificates = signedData.getCertificates().getMatches(signer.getSID());
			if (certificates.isEmpty())
				return result(false, List.of("Signer certificate is missing: " + signer.getSID().getIssuer()));
			X509CertificateHolder certificate = certificates.iterator().next();
			String failure = null;
			try {
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(PROVIDER).build(certificate)))
					failure = "signature does not match";
			} catch (Exception e) {
				failure = e.getMessage();
			}
			valid &= failure == null;
			messages.add(certificate.getSubject() + ": " + (failure == null ? "valid" : "invalid, " + failure));
		}
		return result(valid, messages);
	}

	private static DocumentSigCheckResult result(boolean valid, List<String> messages) {
		DocumentSigCheckResult result = new DocumentSigCheckResult();
		result.setValid(valid);
		result.setCheckMessages(messages.toArray(new String[0]));
		return result;
	}
}
