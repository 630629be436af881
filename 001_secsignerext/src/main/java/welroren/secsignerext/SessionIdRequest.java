package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * A simple message carrying an additional sessionId.
 *
 */
public class SessionIdRequest extends ExtendedMessage {

	private long sessionId;
	
	/**
	 * Constructs a basic {@link ExtendedMessage} with msgType and version set.
	 */
	public SessionIdRequest(int messageType, int version) {
		super(messageType, version);
	}

	/**
	 * Overrides the decoding process, by first calling the super method, then by decoding the additional parameter
	 * sessionId. If it fails to decode it or if the type does not match, a ParseException is thrown.
	 * @param  sequence the sequence to decode
	 * @return          the position of the next parameter to be decoded
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// sessionId is the only field after those of the superclass, so it sits at the returned
		// index.
		int index = super.decode(sequence);
		// sessionId
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to long.
			sessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'sessionId' is not of type ASNInteger", 0);
		return index;
	}

	/**
	 * Overrides the encoding process, by first calling the super method, then by appending the additional parameter
	 * sessionId.
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// sessionId is written right after the superclass fields, which is the position decode
		// reads it from.
		super.encode(sequence);
		// Append sessionId
		sequence.add(new Asn1Integer(BigInteger.valueOf(sessionId)));
	}

	/**
	 * Returns the sessionId.
	 */
	public long getSessionId() {
		return sessionId;
	}

}
