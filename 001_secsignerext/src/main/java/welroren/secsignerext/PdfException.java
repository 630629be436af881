package welroren.secsignerext;

/**
 * A PDF that cannot be read or written. The offset tells where in the input, 0 when unknown.
 */
public class PdfException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorOffset;

	public PdfException(String message, int errorOffset) {
		super(message);
		this.errorOffset = errorOffset;
	}

	public int getErrorOffset() {
		return errorOffset;
	}
}
