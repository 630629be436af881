package welroren.secsignerext;

/**
 * Receives the progress of one signer.
 */
public interface ProgressListener {
	void onEvent(ProgressEvent progress);

	void onStep(int count);

	void onDone(boolean success);

	void onSignatures(SignatureItem[] signatures);
}
