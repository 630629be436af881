/*
 * A checked exception declaring only the default constructor, so it carries no message.
 */
package welroren.secsignersigg;

public class StorageException extends Exception {
	private static final long serialVersionUID = 1L;
}
