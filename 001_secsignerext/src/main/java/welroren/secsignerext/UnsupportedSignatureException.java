package welroren.secsignerext;

import java.text.ParseException;

/**
 * A signature or hash algorithm that has no implementation here.
 */
public class UnsupportedSignatureException extends ParseException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param algorithm the algorithm, which the message names.
	 */
	public UnsupportedSignatureException(String message, String algorithm) {
		super(message, 0);
	}
}
