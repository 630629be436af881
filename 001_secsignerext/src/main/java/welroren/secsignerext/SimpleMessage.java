/*
 * Extended message adding no fields beyond those of ExtendedMessage.
 */
package welroren.secsignerext;

public class SimpleMessage extends ExtendedMessage {

	public SimpleMessage(int messageType, int version) {
		super(messageType, version);
	}
}
