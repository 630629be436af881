package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * Basic encoded message with an ASNInteger authSessionState and optional ASNUTF8String secSignIdUserName. Messages of these
 *     type communicate the state of an authentication session.
 *
 */
public class AuthSessionStateMessage extends VersionedMessage {

	private int authSessionState;
	private String secSignIdUserName;
	
	/**
	 * Constructs a basic {@link AuthSessionStateMessage} with msgType and version set.
	 * Constructor without parameters.
	 */
	public AuthSessionStateMessage() {
		// The message type 5003 and version 1 are fixed for every instance.
		super(5003, 1);
	}
	/**
	 * Overrides the decoding process, by first calling the super method, then by decoding the additional parameter
	 * authSessionState and secSignIdUserName. If it fails to decode it or if the type does not match, a ParseException is thrown.
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// The order is authSessionState then secSignIdUserName. The name is optional, as in encode.
		int index = super.decode(sequence);
		
		// authSessionState
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to int.
			authSessionState = ((Asn1Integer) asnNode).getValue().intValue();
		} else throw new ParseException("Parameter 'authSessionState' is not of type ASNInteger", 0);

		// secSignIdUserName, absent when no untagged element follows
		if (index < sequence.size() && !(sequence.get(index) instanceof Asn1Tagged)) {
			asnNode = sequence.get(index++);
			if (asnNode instanceof AsnUtf8String) {
				// toString() is dispatched dynamically, so no cast is needed to get the text.
				secSignIdUserName = asnNode.toString();
			} else throw new ParseException("Parameter 'secSignIdUserName' is not of type ASNUTF8String", 0);
		}
		return index;
	}

	/**
	 * Overrides the encoding process, by first calling the super method, then by appending the additional parameter
	 * authSessionState and secSignIdUserName.
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// authSessionState is always appended. secSignIdUserName is appended only when it is not
		// null.
		super.encode(sequence);
		// Append authSessionState
		sequence.add(new Asn1Integer(BigInteger.valueOf(authSessionState)));
		// Append secSignIdUserName
		if(null != secSignIdUserName) sequence.add(new AsnUtf8String(secSignIdUserName));
	}
	
	/**
	 * Sets the state of an auth session.
	 * @param authSessionState the state and/or result of the session to be set
	 */
	public void setAuthSessionState(int authSessionState) {
		// There is no range check. The value is written exactly as given.
		this.authSessionState = authSessionState;
	}
	
	/**
	 * Sets the ASNUTF8String containing the user name
	 * @param secSignIdUserName the user name
	 */
	public void setSecSignIdUserName(String secSignIdUserName) {
		this.secSignIdUserName = secSignIdUserName;
	}
}
