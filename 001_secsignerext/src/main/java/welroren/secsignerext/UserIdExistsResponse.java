/*
 * Answers whether a user ID exists and includes server information and an optional auxiliary text.
 * After the ServerResponse fields it writes a boolean and the ServerInfo as a nested sequence,
 * then the text under tag 125 when one is set.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class UserIdExistsResponse extends ServerResponse {

	private boolean userIdExists;
	private ServerInfo serverInfo;
	private String auxiliaryText;

	/**
	 * Constructor
	 */

	public UserIdExistsResponse(boolean userIdExists, String serverName,
			int serverVersion, String apiVersionString) {
		// Builds the ServerInfo from its three parts and delegates to the other constructor.
		this(userIdExists, new ServerInfo(serverName, serverVersion,
				apiVersionString));
	}

	/**
	 * Constructor
	 */

	public UserIdExistsResponse(boolean userIdExists, ServerInfo serverInfo) {

		// Fixed message type 18 and version 1, with the default result code 0.
		super(18, 1);
		this.userIdExists = userIdExists;
		this.serverInfo = serverInfo;
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		int i = super.decode(parSequence);

		// The flag and the server info are both required, and either one of the wrong type throws
		// ParseException.
		Asn1Node node = parSequence.get(i++);
		if (node instanceof AsnBoolean) {
			this.userIdExists = ((AsnBoolean) node).getValue();
		} else {
			throw new ParseException(
					"Parameter 'userIDExists' is not of type ASNBoolean", 0);
		}
		node = parSequence.get(i++);
		if (node instanceof Asn1Sequence) {
			this.serverInfo = new ServerInfo((Asn1Sequence) node);
		} else {
			throw new ParseException(
					"Parameter 'serverInfo' is not of type ASNSequenceOrSet", 0);
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(AsnBoolean.valueOf(this.userIdExists));
		sequence.add(this.serverInfo.toSequence());
	}

	@Override
	public void encodeOptional(Asn1Sequence sequence) {
		super.encodeOptional(sequence);
		if (this.auxiliaryText != null) {
			sequence.add(new Asn1Tagged(new AsnUtf8String(auxiliaryText),
					125, true));
		}
	}

	@Override
	public void decodeTagged(Asn1Tagged tagged) throws ParseException {

		// Tag 125 sets auxiliaryText from the inner UTF-8 string. Other tags go to ServerResponse,
		// which handles the message and e-mail tags and passes the rest further up.
		switch (tagged.getTag()) {
		case 125: {
			// 12 = UTF8String
			this.auxiliaryText = ((AsnUtf8String) tagged
					.getObject(12)).toString();
			break;
		}
		default: {
			super.decodeTagged(tagged);
		}
		}
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setAuxiliaryText(String auxiliaryText) {
		this.auxiliaryText = auxiliaryText;
	}

}
