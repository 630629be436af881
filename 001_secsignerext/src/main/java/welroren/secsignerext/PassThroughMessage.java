/*
 * decode and encode only delegate to ExtendedMessage, so this message carries just what that class
 * handles. The no-argument constructor picks type 54 and version 1.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class PassThroughMessage extends ExtendedMessage {
	public PassThroughMessage() {
		this(54, 1);
	}


	public PassThroughMessage(int messageType, int version) {
		super(messageType, version);
	}


	@Override
	public int decode(Asn1Sequence asn1Sequence) throws ParseException {
		return super.decode(asn1Sequence);
	}


	@Override
	public void encode(Asn1Sequence asn1Sequence) throws ParseException {
		super.encode(asn1Sequence);
	}
}
