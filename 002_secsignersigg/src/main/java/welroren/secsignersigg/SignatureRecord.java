package welroren.secsignersigg;

/**
 * A signature and the document it signs: the signature is a detached CMS SignedData in DER.
 */
public class SignatureRecord {
	private final byte[] signature;
	private final byte[] document;

	public SignatureRecord(byte[] signature, byte[] document) {
		this.signature = signature;
		this.document = document;
	}

	public byte[] getSignature() {
		return signature;
	}

	public byte[] getDocument() {
		return document;
	}
}
