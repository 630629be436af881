package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * A VersionedMessage for the UserAuthRequest message.
 */
public class UserAuthRequest extends VersionedMessage {
	/** The userIdentifier the authToken is associated with. */
	private String userId;
	/** The device (certificate) index the authToken is associated with. */
	private long deviceIndex;
	/** The (User) Authentication Token (AuthToken). */
	private byte[] authToken;
	
	/**
	 * Constructs a "client message" class for UserAuthRequest messages.
	 * @param messageType the message type
	 * @param version     the message version
	 */
	public UserAuthRequest(int messageType, int version) {
		super(messageType, version);
	}
	
	/**
	 * Extends the decoding process with the additional parameter userId, deviceIndex and authToken. If any of these
	 * parameters cannot be parsed, this fails by a ParseException. Calls {@link super#decode(Asn1Sequence)} before
	 * processing the additional parameters.
	 *
	 * @param sequence
	 *            the sequence to decode
	 * @return the position of the next parameter to be decoded
	 * @throws ParseException
	 *             if any of the contained parameters has an invalid type
	 */
	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// The fields below come after those read by the superclass. They are read by position, not
		// by tag.
		int index = super.decode(sequence);
		
		// The order is userId, deviceIndex, authToken. It must match the order in encode.
		Asn1Node asnNode = sequence.get(index++);
		if (asnNode instanceof AsnUtf8String) {
			userId = ((AsnUtf8String) asnNode).toString();
		} else throw new ParseException("Parameter 'userID' is not of type ASNUTF8String", 0);
		
		asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			// There is no range check here. The integer is narrowed to long.
			deviceIndex = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'deviceIndex' is not of type ASNInteger", 0);
		
		asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1OctetString) {
			try {
				// A failure to read the octets becomes a ParseException, and the IOException
				// detail is dropped.
				authToken = ((Asn1OctetString) asnNode).getOctets();
			} catch (IOException e) {
				throw new ParseException("Cant parse parameter 'authToken'", 0);
			}
		} else throw new ParseException("Parameter 'authToken' is not of type ASNOctetString", 0);
		// The index now points one past authToken, so a subclass can continue decoding from here.
		return index;
	}
	
	/**
	 * Extends the encoding process with the additional parameters userId, deviceIndex and authToken. Calls
	 * {@link super#encode(Asn1Sequence)}.
	 * @param sequence the sequence to write the parameters into
	 */
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		
		// The write order must stay in step with decode, because the receiver reads these fields
		// by position.
		sequence.add(new AsnUtf8String(userId));
		sequence.add(new Asn1Integer(BigInteger.valueOf(deviceIndex)));
		sequence.add(new Asn1OctetString(authToken));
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
