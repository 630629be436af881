package welroren.secsignerext;

/**
 * A simple message carrying extensions and a basic Notice Message class.
 *
 */
public class SimpleNotice extends ExtendedMessage {

	/**
	 * Constructs a basic {@link SimpleNotice} with msgType and version set.
	 */
	public SimpleNotice(int messageType, int version) {
		// Adds no fields. decode and encode are those of ExtendedMessage.
		super(messageType, version);
	}

}
