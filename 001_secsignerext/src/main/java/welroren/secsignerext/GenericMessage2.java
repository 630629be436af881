package welroren.secsignerext;

/**
 * A VersionedMessage without additional parameters.
 *
 */
public class GenericMessage2 extends VersionedMessage {
	
	/**
	 * Constructs a new Message.
	 * @param messageType the message type
	 * @param version     the message version
	 */	
	public GenericMessage2(int messageType, int version) {
		// Adds no fields. decode and encode are those of VersionedMessage.
		super(messageType, version);
	}
}
