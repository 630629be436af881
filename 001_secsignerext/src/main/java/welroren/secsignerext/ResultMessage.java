package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * This class adds a result code and an optional encrypted share.
 *
 */
public class ResultMessage extends BaseMessage {

	/** Contains a result code */
	private int resultCode;

	/** Contains the encrypted share byte array */
	private byte[] encryptedShare;
	
	/**
	 * Construct a new ResultMessage with the specified result code and encrypted share.
	 * 
	 * @param resultCode
	 *            the result code
	 * @param encryptedShare
	 *            the encrypted share, may be null
	 */
	public ResultMessage(int resultCode, byte[] encryptedShare) {
		// The message type 1001 and version 1 are fixed. encryptedShare may be null.
		super(1001, 1);
		this.resultCode = resultCode;
		this.encryptedShare = encryptedShare;
	}
	
	/**
	 * Extends the decoding process by the parameter resultCode and encryptedShare and calls
	 * {@link super#decode(Asn1Sequence)} before parsing.
	 *
	 * @param sequence the sequence to decode
	 * @return		   the position of the next parameter to be decoded
	 * @throws ParseException if any of the contained parameters has an invalid type
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int index = super.decode(sequence);
		Asn1Node an;

		// resultCode
		an = sequence.get(index++);
		if (an instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to int.
			resultCode = ((Asn1Integer) an).getValue().intValue();
		} else throw new ParseException("Parameter 'resultCode' is not of type ASNInteger", 0);

		// Optional encryptedShare OctetString
		if (index < sequence.size()) {
			// This is read only when an element remains after resultCode. If none remains,
			// encryptedShare keeps its current value, such as the one from the constructor.
			an = sequence.get(index++);
			if (an instanceof Asn1OctetString) {
				try {
					encryptedShare = ((Asn1OctetString) an).getOctets();
				} catch (IOException e) {
					throw new ParseException("Could not decode parameter 'encryptedShare' due to: " + e.getMessage(), 0);
				}
			} else throw new ParseException("Parameter 'encryptedShare' is not of type ASNOctetString", 0);
		}
		// The index is one past resultCode or one past encryptedShare, so callers cannot assume a
		// fixed field count.
		return index;
	}
	
	/**
	 * Extends the encoding process by the parameter resultCode and encryptedShare and calls
	 * {@link super#encode(Asn1Sequence)} before appending them.
	 *
	 * @param sequence the sequence to encode
	 * @throws ParseException if any of the contained parameters has an invalid type
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		// resultCode is always written.
		sequence.add(new Asn1Integer(BigInteger.valueOf(resultCode)));
		// A null share is omitted, which matches the optional read in decode.
		if (encryptedShare != null) {
			sequence.add(new Asn1OctetString(encryptedShare));
		}
	}

}
