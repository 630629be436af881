/*
 * Returns server information as a response. A ServerInfo is built from the server name, server
 * version and API version string at construction and written as a nested sequence after the
 * ServerResponse fields. decode replaces it with one parsed from that sequence.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class ServerInfoResponse extends ServerResponse {

	private ServerInfo serverInfo;

	public ServerInfoResponse(String serverName, int serverVersion,
			String apiVersionString) {
		// Fixed message type 16 and version 1, and resultCode starts at 0 through ServerResponse.
		this(16, 1, serverName, serverVersion, apiVersionString);
	}

	public ServerInfoResponse(int messageType, int version, String serverName,
			int serverVersion, String apiVersionString) {

		super(messageType, version);
		this.serverInfo = new ServerInfo(serverName, serverVersion,
				apiVersionString);
	}

	@Override
	public int decode(Asn1Sequence parSequence) throws ParseException {
		int i = super.decode(parSequence);
		Asn1Node node = parSequence.get(i++);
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
		sequence.add(this.serverInfo.toSequence());
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

}
