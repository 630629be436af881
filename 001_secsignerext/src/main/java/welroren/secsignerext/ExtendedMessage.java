package welroren.secsignerext;

/**
 * The base of the client messages. It adds no field and no wire element to VersionedMessage.
 */
public abstract class ExtendedMessage extends VersionedMessage {
	protected ExtendedMessage(int messageType, int version) {
		super(messageType, version);
	}
}
