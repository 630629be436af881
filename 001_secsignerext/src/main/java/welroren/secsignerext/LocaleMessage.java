package welroren.secsignerext;

import java.text.ParseException;

/**
 * Basic encoded message with an ASNUTF8String localeLanguageCode.
 *
 */
public class LocaleMessage extends ExtendedMessage {

	/**
	 * Protected so that subclasses can set it. This class has no setter.
	 */
	protected String localeLanguageCode;
	
	/**
	 * Constructs a basic {@link ExtendedMessage} with msgType and version set.
	 */
	public LocaleMessage(int messageType, int version) {
		super(messageType, version);
	}

	/**
	 * Overrides the decoding process, by first calling the super method, then by decoding the additional parameter
	 * localeLanguageCode. If it fails to decode it or if the type does not match, a ParseException is thrown.
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// localeLanguageCode is the only field after those of the superclass.
		int index = super.decode(sequence);
		
		// localeLanguageCode
		Asn1Node asnNode = sequence.get(index++);
		if(asnNode instanceof AsnUtf8String) {
			// The format is not checked. Any UTF-8 string is accepted.
			localeLanguageCode = ((AsnUtf8String) asnNode).toString();
		} else throw new ParseException("Parameter 'localeLanguageCode' is not of type ASNUTF8String", 0);
		
		return index;
	}
	
	/**
	 * Overrides the encoding process, by first calling the super method, then by appending the additional parameter
	 * localeLanguageCode.
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// A null code is passed to AsnUtf8String without a check.
		super.encode(sequence);
		// Append localeLanguageCode
		sequence.add(new AsnUtf8String(localeLanguageCode));
	}
}
