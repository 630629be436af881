package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

/**
 * A client message which is used to return the fingerprint of the modulus.
 *
 */
public class ModFingerprintMessage extends BaseMessage {

	/**
	 * The getter returns this same array, so changes made by callers show up here as well.
	 */
	private byte[] modFingerprint;

	/**
	 * Extends the decoding process with an ASNOctetString object at the position right after the parameters decoded
	 * by the superclass BaseMessage and parses the modulus fingerprint.
	 *
	 * @param sequence
	 *            the sequence to decode
	 * @return the position of the next parameter to be decoded
	 * @throws ParseException
	 *             if the contained parameter has an invalid type
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// The fingerprint is the only field after those of BaseMessage.
		int index = super.decode(sequence);

		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1OctetString) {
			try {
				this.modFingerprint = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				// The IOException message is kept in the ParseException.
				throw new ParseException("Could not get the modulus fingerprint from the message: " + e.getMessage(), 0);
			}
		} else throw new ParseException("Parameter 'modFingerprint' is not of type ASNOctetString", 0);
		return index;
	}

	/**
	 * Extends the encoding process with an ASNOctetString object containing the modulus fingerprint, appended after
	 * the parameters encoded by the superclass BaseMessage.
	 *
	 * @param sequence
	 *            the sequence to encode
	 * @throws ParseException
	 *             if the contained parameter has an invalid type
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		// The fingerprint is set only by decode. On a message that was never decoded, null is
		// passed to Asn1OctetString without a check.
		sequence.add(new Asn1OctetString(modFingerprint));
	}

	public byte[] getModFingerprint() {
		return modFingerprint;
	}

}
