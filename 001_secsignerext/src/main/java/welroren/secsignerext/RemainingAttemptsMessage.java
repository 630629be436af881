package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * A ServerResponse carrying the number of remaining attempts.
 *
 */
public class RemainingAttemptsMessage extends ServerResponse {

	/**
	 * This is -1 when the one-argument constructor is used, meaning no count was supplied.
	 */
	private int remainingAttempts;

	public RemainingAttemptsMessage(int tlsPskResult) {
		this(tlsPskResult, -1);
	}

	public RemainingAttemptsMessage(int tlsPskResult, int remainingAttempts) {
		// The first two arguments are fixed for every instance; only the result varies.
		super(24, 1, tlsPskResult);
		this.remainingAttempts = remainingAttempts;
	}

	/**
	 * Extends the decoding process with the additional parameter remainingAttempts. If it cannot be parsed, this fails
	 * by a ParseException. Calls {@link super.decode(Asn1Sequence)} before processing the additional parameters.
	 *
	 * @param sequence
	 *            the sequence to decode
	 * @return the position of the next parameter to be decoded
	 * @throws ParseException
	 *             if any of the contained parameters has an invalid type
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int index = super.decode(sequence);

		// remainingAttempts
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to int.
			this.remainingAttempts = ((Asn1Integer) asnNode).getValue().intValue();
		} else throw new ParseException("Parameter 'remainingAttempts' is not of type ASNInteger", 0);
		return index;
	}

	/**
	 * Extends the encoding process with the additional parameter remainingAttempts. Calls
	 * {@link super#encode(Asn1Sequence)}.
	 * @param sequence the sequence to write the parameters into
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		// -1 is encoded as it is, so a receiver sees -1 when no count was set.
		sequence.add(new Asn1Integer(BigInteger.valueOf(remainingAttempts)));
	}

}
