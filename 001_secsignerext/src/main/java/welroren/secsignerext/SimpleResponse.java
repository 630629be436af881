package welroren.secsignerext;

/**
 * A simple ExtendedMessage without additional parameters.
 *
 */
public class SimpleResponse extends ExtendedMessage {
	
	/**
	 * Constructs a basic {@link SimpleResponse} with msgType and version set.
	 */
	public SimpleResponse(int messageType, int version) {
		// Adds no fields. decode and encode are those of ExtendedMessage.
		super(messageType, version);
	}
}
