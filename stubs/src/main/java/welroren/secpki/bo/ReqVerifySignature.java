/*
 * Stand-in for welroren.secpki.bo.ReqVerifySignature of the PKI server's client library, which
 * can't be had: the request to verify document signatures.
 */
package welroren.secpki.bo;

import welroren.secpki.api.SecPKIRequest;
import welroren.secpki.api.SecPKIResponse;

public class ReqVerifySignature extends SecPKIRequest {
	private static final long serialVersionUID = 1L;

	private DocumentSig[] documentSig;

	public ReqVerifySignature() {
	}

	public DocumentSig[] getDocumentSig() {
		return documentSig;
	}

	public void setDocumentSig(DocumentSig[] documentSig) {
		this.documentSig = documentSig;
	}

	@Override
	public String getRequestName() {
		return "verifySignature";
	}

	@Override
	public SecPKIResponse getErrorResponse(int errorCode, String errorMessage) {
		return new ResVerifySignature(errorCode, errorMessage);
	}
}
