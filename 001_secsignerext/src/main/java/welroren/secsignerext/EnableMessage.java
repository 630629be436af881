package welroren.secsignerext;

import java.text.ParseException;

/**
 * A message with a boolean enable flag.
 *
 */
public class EnableMessage extends ExtendedMessage {

	/** The enable flag. */
	private boolean enabled;

	/**
	 * Constructs a basic {@link ExtendedMessage} with msgType and version set.
	 */
	public EnableMessage(int messageType, int version) {
		super(messageType, version);
	}

	/**
	 * Overrides the decoding process, by first calling the super method, then by decoding the additional parameter
	 * enabled. If it fails to decode it or if the type does not match, a ParseException is thrown.
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int index = super.decode(sequence);
		Asn1Node asnNode;
		// Any exception in this block, including the ParseException thrown for a wrong type, is
		// rethrown as a new ParseException. Its message then starts with "Could not decode
		// required parameter".
		try {
			// enable
			asnNode = sequence.get(index++);
			if (asnNode instanceof AsnBoolean) {
				enabled = ((AsnBoolean) asnNode).getValue();
			} else throw new ParseException("Parameter 'enable' is not of type ASNBoolean", 0);
		} catch (Exception e) {
			throw new ParseException("Could not decode required parameter: " + e.getMessage(), 0);
		}
		return index;
	}

	/**
	 * Overrides the encoding process, by first calling the super method, then by appending the additional parameter enabled.
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// The flag is always appended, including when it is false.
		super.encode(sequence);
		// Append enable
		sequence.add(AsnBoolean.valueOf(enabled));
	}

	/**
	 * Returns the enable flag.
	 */
	public boolean getEnabled() {
		return enabled;
	}

}
