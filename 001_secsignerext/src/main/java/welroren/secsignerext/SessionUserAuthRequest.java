package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * A VersionedMessage for the UserAuthRequest message carrying an additional sessionId.
 */
public class SessionUserAuthRequest extends VersionedMessage {
	/** The sessionID the UserAuthRequest is associated with. */
	private long sessionId;
	/** The userIdentifier the authToken is associated with. */
	private String userId;
	/** The device (certificate) index the authToken is associated with. */
	private long deviceIndex;
	/** The (User) Authentication Token (AuthToken). */
	private byte[] authToken;
	
	/**
	 * Constructs a "client/session message" class for UserAuthRequest messages.
	 * @param messageType the message type
	 * @param version     the message version
	 */
	public SessionUserAuthRequest(int messageType, int version) {
		super(messageType, version);
	}
	
	/**
	 * Extends the decoding process with the additional parameter sessionId, userId, deviceIndex and authToken. If any
	 * of these parameters cannot be parsed, this fails by a ParseException. Calls {@link super#decode(Asn1Sequence)}
	 * before processing the additional parameters.
	 *
	 * @param sequence
	 *            the sequence to decode
	 * @return the position of the next parameter to be decoded
	 * @throws ParseException
	 *             if any of the contained parameters has an invalid type
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// These fields are positional: sessionId, userId, deviceIndex, authToken. encode writes
		// them in the same order.
		int index = super.decode(sequence);
		
		// sessionId comes first here, so every following field sits one position later than in
		// UserAuthRequest.
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			sessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'sessionId' is not of type ASNInteger", 0);

		asnNode = sequence.get(index++);
		if (asnNode instanceof AsnUtf8String) {
			// toString() is dispatched dynamically, so the cast used in UserAuthRequest is not
			// needed to get the same text.
			userId = asnNode.toString();
		} else throw new ParseException("Parameter 'userID' is not of type ASNUTF8String", 0);
		
		asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to long.
			deviceIndex = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'deviceIndex' is not of type ASNInteger", 0);
		
		asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1OctetString) {
			try {
				authToken = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				// The IOException detail is dropped; only the parameter name is reported.
				throw new ParseException("Cant parse parameter 'authToken'", 0);
			}
		} else throw new ParseException("Parameter 'authToken' is not of type ASNOctetString", 0);
		// The index now points one past authToken.
		return index;
	}
	
	/**
	 * Extends the encoding process with the additional parameters sessionId, userId, deviceIndex and authToken. Calls
	 * {@link super#encode(Asn1Sequence)}.
	 * @param sequence the sequence to write the parameters into
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// Null userId or authToken values are passed to the ASN.1 constructors without a check.
		super.encode(sequence);

		sequence.add(new Asn1Integer(BigInteger.valueOf(sessionId)));
		sequence.add(new AsnUtf8String(userId));
		sequence.add(new Asn1Integer(BigInteger.valueOf(deviceIndex)));
		sequence.add(new Asn1OctetString(authToken));
	}

	/**
	 * Gets the sessionID the UserAuthRequest is associated with.
	 */
	public long getSessionId() {
		return sessionId;
	}

	/**
	 * Gets the userIdentifier the authToken is associated with.
	 */
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Gets the device (certificate) index the authToken is associated with.
	 */
	public long getDeviceIndex() {
		return deviceIndex;
	}

	/**
	 * Gets the (user) authentication token.
	 */
	public byte[] getAuthToken() {
		return authToken;
	}

}
