/*
 * Adds an optional label to a server response, carried as a UTF8String under tag 10021; any other
 * tag falls through to the parent's decoding.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class LabelMessage extends ServerResponse {

	private String label;

	public LabelMessage(int tlsPskResult, String label) {
		super(tlsPskResult);
		setMessageType(49); // message type 49 instead of ServerResponse
		this.label = label;
	}

	@Override
	public void decodeTagged(Asn1Tagged tagged) throws ParseException {
		switch (tagged.getTag()) {
		// UTF8String label
		case 10021:
			AsnUtf8String label = (AsnUtf8String) tagged.getObject(12); // 12: UTF8String tag
			this.label = label.toString();
			break;
		default:
			super.decodeTagged(tagged);
		}
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		super.encodeOptional(sequence);
		// A null label is omitted, so a decoder keeps whatever label its constructor was given.
		if (label != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(label), 10021, true));
		}
	}

}
