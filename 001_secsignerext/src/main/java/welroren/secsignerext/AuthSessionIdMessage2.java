package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * Basic encoded message with an ASNInteger authSessionID used to identify an auth session.
 *
 */
public class AuthSessionIdMessage2 extends VersionedMessage {

	/**
	 * Carried as an ASN.1 INTEGER and narrowed to long when decoded.
	 */
	private long authSessionId;
	
	/**
	 * Constructs a basic {@link VersionedMessage} with msgType and version set.
	 */
	public AuthSessionIdMessage2(int messageType, int version) {
		super(messageType, version);
	}
	/**
	 * Overrides the decoding process, by first calling the super method, then by decoding the additional parameter
	 * authSessionId. If it fails to decode it or if the type does not match, a ParseException is thrown.
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// authSessionId is the only field after those of the superclass.
		int index = super.decode(sequence);
		
		// authSessionID
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to long.
			authSessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'authSessionID' is not of type ASNUTF8String", 0);
		return index;
	}

	/**
	 * Overrides the encoding process, by first calling the super method, then by appending the additional parameter
	 * authSessionId.
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// authSessionId is written right after the superclass fields, which is where decode reads
		// it.
		super.encode(sequence);
		// Append authSessionId
		sequence.add(new Asn1Integer(BigInteger.valueOf(authSessionId)));
	}

	/**
	 * Gets the sessionID of the requested auth session.
	 */
	public long getAuthSessionId() {
		return authSessionId;
	}
}
