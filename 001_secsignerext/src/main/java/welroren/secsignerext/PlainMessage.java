package welroren.secsignerext;

/**
 * A simple ExtendedMessage without additional parameters.
 *
 */
public class PlainMessage extends ExtendedMessage {
	
	/**
	 * Constructs a basic {@link PlainMessage} with msgType and version set.
	 */
	public PlainMessage(int messageType, int version) {
		// Adds no fields. decode and encode are those of ExtendedMessage.
		super(messageType, version);
	}
}
