/*
 * Stand-in for welroren.secpki.bo.ResVerifySignature of the PKI server's client library, which
 * can't be had: the answer to a ReqVerifySignature, one result per document signature.
 */
package welroren.secpki.bo;

import welroren.secpki.api.SecPKIResponse;

public class ResVerifySignature extends SecPKIResponse {
	private static final long serialVersionUID = 1L;

	private DocumentSigCheckResult[] documentSigCheckResult;

	public ResVerifySignature() {
	}

	public ResVerifySignature(int code, String message) {
		super(code, message);
	}

	public DocumentSigCheckResult[] getDocumentSigCheckResult() {
		return documentSigCheckResult;
	}

	public void setDocumentSigCheckResult(DocumentSigCheckResult[] documentSigCheckResult) {
		this.documentSigCheckResult = documentSigCheckResult;
	}
}
