/*
 * A concrete ExtendedMessage whose type and version the caller chooses, with no fields of its own.
 */
package welroren.secsignerext;

public class GenericMessage  extends ExtendedMessage{

	public GenericMessage(int messageType, int version) {
		super(messageType, version);
	}
}
