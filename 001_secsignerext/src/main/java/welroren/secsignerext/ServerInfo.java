/*
 * Converts server identification between fields and an ASN.1 sequence. One constructor takes the
 * values directly and the other reads them from a parsed sequence, while toSequence writes them
 * back in the same order.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.text.ParseException;

/**
 * SEQUENCE { UTF8String serverName, INTEGER serverVersion, UTF8String apiVersion }.
 */
public class ServerInfo {
	private final String serverName;
	private final int serverVersion;
	private final String apiVersionString;

	public ServerInfo(String serverName, int serverVersion, String apiVersionString) {
		this.serverName = serverName;
		this.serverVersion = serverVersion;
		this.apiVersionString = apiVersionString;
	}

	public ServerInfo(Asn1Sequence sequence) throws ParseException {
		// Only the first three elements are checked, so extra ones are ignored; too few or a wrong
		// type fails at offset 0.
		if (sequence.size() < 3 || !(sequence.get(0) instanceof AsnUtf8String)
				|| !(sequence.get(1) instanceof Asn1Integer) || !(sequence.get(2) instanceof AsnUtf8String)) {
			throw new ParseException("ServerInfo is not a sequence of ASNUTF8String, ASNInteger, ASNUTF8String", 0);
		}
		serverName = sequence.get(0).toString();
		// intValue keeps only the low 32 bits, so a larger INTEGER wraps instead of failing.
		serverVersion = ((Asn1Integer) sequence.get(1)).getValue().intValue();
		apiVersionString = sequence.get(2).toString();
	}

	public Asn1Sequence toSequence() {
		Asn1Sequence sequence = new Asn1Sequence(true);
		sequence.add(new AsnUtf8String(serverName));
		sequence.add(new Asn1Integer(BigInteger.valueOf(serverVersion)));
		sequence.add(new AsnUtf8String(apiVersionString));
		return sequence;
	}
}
