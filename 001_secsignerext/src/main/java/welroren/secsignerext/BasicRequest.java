package welroren.secsignerext;

/**
 * Setup a simple Extended message without additional parameters.
 *
 */
public class BasicRequest extends ExtendedMessage {
	
	/**
	 * Constructs a basic {@link BasicRequest} with msgType and version set.
	 */
	public BasicRequest(int messageType, int version) {
		// Adds no fields. decode and encode are those of ExtendedMessage.
		super(messageType, version);
	}

}
