/*
 * A checked exception that carries a message together with its cause.
 */
package welroren.secsignerext;

public class ConversionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
