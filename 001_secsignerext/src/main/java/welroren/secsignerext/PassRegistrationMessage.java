package welroren.secsignerext;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * PassRegistrationMessage is a ServerResponse carrying the data of a pass registration.
 * 
 *
 */
public class PassRegistrationMessage extends ServerResponse {
	
	/**
	 * Taken from the auth session at construction. decode replaces it.
	 */
	private long sessionId;
	private byte[] passIconPngData;
	private byte[] otherIcon1PngData;
	private byte[] otherIcon2PngData;
	private byte[] otherIcon3PngData;
	private String serviceName;
	private String serviceAddress;
	/**
	 * There is no setter, so a locally built message always encodes 0 unless decode has run.
	 */
	private int serverTrust = 0;
	
	private boolean pushEnabled;
	private byte[] authToken;
	private String userName;
	private List<String[]> transactionMetaInfo;
	/**
	 * This is encoded only when it is true.
	 */
	private boolean sendNotification;
			
	/**
	 * Instantiates a new pass registration message.
	 *
	 * @param resultCode
	 *            the value passed to the ServerResponse constructor
	 * @param authSession
	 *            the auth session providing the session id
	 */
	public PassRegistrationMessage(int resultCode, AuthSession authSession) {
		// resultCode goes to the ServerResponse constructor. The message type is then set to 29
		// regardless.
		super(resultCode);
		setMessageType(29); // message type: PassRegistration instead of ServerResponse
		// authSession must not be null, because it is dereferenced here.
		this.sessionId = authSession.getSessionId();
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		// The required fields are positional: sessionId, four icon arrays, serviceName,
		// serviceAddress, serverTrust. encode writes them in the same order. Optional fields go
		// through decodeTagged.
		int index = super.decode(sequence);
		Asn1Node asnNode;

		// sessionId
		asnNode = sequence.get(index++);
		if (asnNode instanceof Asn1Integer) {
			this.sessionId = ((Asn1Integer) asnNode).getValue().longValue();
		} else throw new ParseException("Parameter 'sessionId' is not of type ASNInteger", 0);

		// passIconPngData
		try {
			// An IOException from any icon aborts decoding, but the icons already read stay
			// assigned.
			asnNode = sequence.get(index++);
			if (asnNode instanceof Asn1OctetString) {
				passIconPngData = ((Asn1OctetString) asnNode).getOctets();
			} else throw new ParseException("Parameter 'passIconPngData' is not of type ASNOctetString", 0);
			// otherIcon1PngData
			asnNode = sequence.get(index++);
			if (asnNode instanceof Asn1OctetString) {
				otherIcon1PngData = ((Asn1OctetString) asnNode).getOctets();
			} else throw new ParseException("Parameter 'otherIcon1PngData' is not of type ASNOctetString", 0);
			// otherIcon2PngData
			asnNode = sequence.get(index++);
			if (asnNode instanceof Asn1OctetString) {
				otherIcon2PngData = ((Asn1OctetString) asnNode).getOctets();
			} else throw new ParseException("Parameter 'otherIcon2PngData' is not of type ASNOctetString", 0);
			//otherIcon3PngData
			asnNode = sequence.get(index++);
			if (asnNode instanceof Asn1OctetString) {
				otherIcon3PngData = ((Asn1OctetString) asnNode).getOctets();
			} else throw new ParseException("Parameter 'otherIcon3PngData' is not of type ASNOctetString", 0);
		} catch (IOException e) {
			throw new ParseException("Could not decode 'PNG image data': " + e.getMessage(), 0);
		}

		// serviceName
		asnNode = sequence.get(index++);
		if (asnNode instanceof AsnUtf8String) {
			serviceName  = ((AsnUtf8String) asnNode).toString();
		} else throw new ParseException("Parameter 'serviceName' is not of type ASNUTF8String", 0);

		// serviceAddress
		asnNode = sequence.get(index++);
		if (asnNode instanceof AsnUtf8String) {
			serviceAddress = ((AsnUtf8String) asnNode).toString();
		} else throw new ParseException("Parameter 'serviceAddress' is not of type ASNUTF8String", 0);

		// serverTrust
		asnNode = sequence.get(index++);
		if (asnNode instanceof AsnEnumerated) {
			serverTrust = ((Asn1Integer) asnNode).getValue().intValue();
		} else throw new ParseException("Parameter 'serverTrust' is not of type ASNEnumerated", 0);
		// The returned index points one past serverTrust.
		return index;
	}
	
	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		// Icons and strings are passed to the ASN.1 constructors without a check. Any setter left
		// uncalled contributes null.
		super.encode(sequence);
		sequence.add(new Asn1Integer(BigInteger.valueOf(sessionId)));
		sequence.add(new Asn1OctetString(passIconPngData));
		sequence.add(new Asn1OctetString(otherIcon1PngData));
		sequence.add(new Asn1OctetString(otherIcon2PngData));
		sequence.add(new Asn1OctetString(otherIcon3PngData));
		sequence.add(new AsnUtf8String(serviceName));
		sequence.add(new AsnUtf8String(serviceAddress));
		// Written as ENUMERATED to match the type check in decode.
		sequence.add(new AsnEnumerated(BigInteger.valueOf(serverTrust)));
	}
	
	@Override
	public void decodeTagged(Asn1Tagged tagged) throws ParseException {
		// Tags 105, 109, 113, 114 and 123 are handled here. Any other tag goes to the superclass.
		switch (tagged.getTag()) {
		case 105: // boolean pushNotificationEnabled [105]
			// If push notifications should be enabled for this pass
			AsnBoolean asnPushEnabled = (AsnBoolean)tagged.getObject(1); // 1: BOOLEAN tag
			// A tag that is absent leaves pushEnabled at its current value.
			pushEnabled = asnPushEnabled.getValue();
			break;
		case 109: // OCTET STRING authToken [109]
			// A getOctets failure becomes a ParseException. Without tag 109, authToken keeps its
			// current value.
			Asn1OctetString asnOcts = (Asn1OctetString)tagged.getObject(4); // 4: OCTET STRING tag
			try {
				authToken = asnOcts.getOctets();
			} catch (IOException e) {
				throw new ParseException("Could not decode the authToken: " + e.getMessage(), 0);
			}
			break;
		case 113: // Utf8String userName [113]
			AsnUtf8String asnUserName = (AsnUtf8String)tagged.getObject(12); // 12: UTF8String tag
			userName = asnUserName.toString();
			break;
		case 114: //transactionMetaInfo [114] (implicit) SEQUENCE OF SEQUENCE {UTF8String, UTF8String}
			Asn1Sequence asnMetaInfo = (Asn1Sequence)tagged.getObject(16); // 16: SEQUENCE tag
			// A new list replaces any earlier one, so only the last tag 114 counts.
			this.transactionMetaInfo = new LinkedList<>();
			for (int i = 0; i < asnMetaInfo.size(); i++) {
				// Each element must be a sequence, otherwise the cast throws a ClassCastException.
				Asn1Sequence transactionEntry = (Asn1Sequence)asnMetaInfo.get(i);
				// An entry without exactly two elements is logged and skipped, and the remaining
				// entries are still read.
				if (transactionEntry.size() == 2) {
					// The pair order is kept, and each element's text comes from toString().
					this.transactionMetaInfo.add(new String[] {transactionEntry.get(0).toString(), transactionEntry.get(1).toString()});
				} else Logger.warn("transactionMetaInfo element " + i + " has a size of " + transactionEntry.size() + " but should have a size of 2: " + transactionEntry);
			}
			break;
		case 123:
			AsnBoolean asnSendNotification = (AsnBoolean)tagged.getObject(1); // 1: BOOLEAN tag
			// This is set from the tag's value. Without tag 123 it stays at its current value.
			sendNotification = asnSendNotification.getValue();
			break;
		default:
			super.decodeTagged(tagged);
		}
	}
	
	/**
	 * pushEnabled is always written, even when it is false. authToken, userName and
	 * transactionMetaInfo are written only when not null, and sendNotification only when true.
	 */
	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		// Get encoded elements from parent class.
		super.encodeOptional(sequence);
		// If push notifications should be enabled for this pass
		sequence.add(new Asn1Tagged(AsnBoolean.valueOf(pushEnabled), 105, true));
		if (authToken != null) {
			sequence.add(new Asn1Tagged(new Asn1OctetString(authToken), 109, true));
		}
		if (userName != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(userName), 113, true));
		}
		if (transactionMetaInfo != null) {
			// Encoding the list of the transaction's meta information into a ASN.1 SEQUENCE of (implicit) SEQUENCE of two UTF8STRINGS
			Asn1Sequence sequenceOfPairs = new Asn1Sequence(true);
			for (int i = 0; i < transactionMetaInfo.size(); i++) {
				String[] stringPair = transactionMetaInfo.get(i);
				
				// Null entries and pairs of other lengths are logged and skipped, so the encoded
				// list may be shorter than the input.
				if (stringPair != null) {
					if (stringPair.length == 2) {
						Asn1Sequence stringPairSetOfTwo = new Asn1Sequence(true);
						// String.valueOf turns a null element into the text "null". A pair {"a",
						// null} is therefore encoded as "a", "null".
						stringPairSetOfTwo.add(new AsnUtf8String(String.valueOf(stringPair[0])));
						stringPairSetOfTwo.add(new AsnUtf8String(String.valueOf(stringPair[1])));
						
						sequenceOfPairs.add(stringPairSetOfTwo);
					} else Logger.warn("transactionMetaInfo element " + i + " has a size of " + stringPair.length + " but should have a size of 2: " + stringPair);
				} else Logger.warn("transactionMetaInfo element " + i + " is null.");
			}
			// Tag 114 is added even when every entry was skipped; its content is then an empty
			// sequence.
			sequence.add(new Asn1Tagged(sequenceOfPairs, 114, true));
		}
		// A false flag is not written at all.
		if (sendNotification) {
			sequence.add(new Asn1Tagged(AsnBoolean.valueOf(sendNotification), 123, true));
		}
	}

	/**
	 * Sets the pass icon png data.
	 *
	 * @param passIconPngData
	 *            the new pass icon png data
	 */
	public void setPassIconPngData(byte[] passIconPngData) {
		// The array is kept by reference, not copied.
		this.passIconPngData = passIconPngData;
	}
	/**
	 * Sets the remaining picture bytes
	 * @param otherIcon1PngData
	 */
	public void setOtherIcon1PngData(byte[] otherIcon1PngData) {
		this.otherIcon1PngData = otherIcon1PngData;
	}
	/**
	 * Sets the remaining picture bytes
	 * @param otherIcon2PngData
	 */
	public void setOtherIcon2PngData(byte[] otherIcon2PngData) {
		this.otherIcon2PngData = otherIcon2PngData;
	}
	/**
	 * Sets the remaining picture bytes
	 * @param otherIcon3PngData
	 */
	public void setOtherIcon3PngData(byte[] otherIcon3PngData) {
		this.otherIcon3PngData = otherIcon3PngData;
	}
	/**
	 * Sets the service name.
	 *
	 * @param serviceName
	 *            the new service name
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	/**
	 * Sets the service address.
	 *
	 * @param serviceAddress
	 *            the new service address
	 */
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	/**
	 * Sets whether push notifications should be enabled for this pass.
	 *
	 * @param pushEnabled
	 *            the new push enabled
	 */
	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}
	
	/**
	 * Sets the auth token.
	 *
	 * @param authToken
	 *            the new auth token
	 */
	public void setAuthToken(byte[] authToken) {
		this.authToken = authToken;
	}

	/**
	 * Sets the user name for this pass.
	 *
	 * @param userName
	 *            the new user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Sets the transaction meta information for this pass.
	 *
	 * @param transactionMetaInfo
	 *            the new transaction meta info
	 */
	public void setTransactionMetaInfo(List<String[]> transactionMetaInfo) {
		// The list is kept by reference. Entries changed afterwards appear in the next encode.
		this.transactionMetaInfo = transactionMetaInfo;
	}

	/**
	 * Sets whether a notification shall be sent.
	 *
	 * @param sendNotification
	 *            the new send notification
	 */
	public void setSendNotification(boolean sendNotification) {
		this.sendNotification = sendNotification;
	}
}
