/*
 * Stand-in for welroren.secpki.bo.DocumentSig of the PKI server's client library, which can't be
 * had: a document and its detached signature, as sent to the server.
 */
package welroren.secpki.bo;

import java.io.Serializable;

public class DocumentSig implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] signature;
	private byte[] document;

	public DocumentSig() {
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}
}
