package welroren.secsignerext;

import java.text.ParseException;

/**
 * A ServerMessage that holds an optional priorityCode.
 *
 */
public class PriorityCodeMessage extends ServerResponse {

	private String priorityCode;
	
	/**
	 * Constructs a server message of type 32, version 1 with result code 38.
	 */
	public PriorityCodeMessage() {
		super(32, 1, 38);
	}

	/**
	 * Extends the ServerMessage to decode an optional "priorityCode". A decoded value overrides any value set before
	 * by {@link #setPriorityCode(String)}.
	 *
	 * @param     tagged         The tagged object of some child class.
	 * @exception ParseException if an illegal value has been parsed.
	 */
	@Override
	public void decodeTagged(Asn1Tagged tagged) throws ParseException {
		switch (tagged.getTag()) {
		case 10010: // priorityCode
			// A null result is only logged, not thrown. Decoding continues and priorityCode keeps
			// its previous value.
			AsnUtf8String asnCode = (AsnUtf8String)tagged.getObject(12); // 12: UTF8String tag
			if (asnCode != null) {
				priorityCode = asnCode.toString();
			} else Logger.error("Could not parse parameter tagged as 'priorityCode'.");
			break;
		default:
			// Tags other than 10010 are handled by the superclass.
			super.decodeTagged(tagged);
		}
	}
	
	/**
	 * Add all optional parameters to the Asn1Sequence.
	 *
	 * @param  sequence to add the optional parameters.
	 */
	@Override
	public void encodeOptional(Asn1Sequence sequence) {
			// priorityCode is optional on the wire. It is written only when it is not null.
			super.encodeOptional(sequence);
			// Append priorityCode
			if (priorityCode != null) {
				sequence.add(new Asn1Tagged(new AsnUtf8String(priorityCode), 10010, true));
			}
	}

	/**
	 * Sets the priority code sent as part of this message. Overrides any previously set or decoded
	 * priority code.
	 *
	 * @param priorityCode
	 *            the priority code to set
	 */
	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}
	
}
