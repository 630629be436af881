/*
 * Adds an optional list of claim strings to an extended message, read from and written as one
 * nested sequence placed after the parent's fields.
 */
package welroren.secsignerext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Claims are an optional trailing sequence after the ExtendedMessage fields; claims stays null
 * when nothing untagged follows them.
 */
public class ClaimsExtension extends ExtendedMessage {

	private List<String> claims;

	public ClaimsExtension(int messageType, int version) {
		super(messageType, version);
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int i = super.decode(sequence);
		// Stopping at a tagged element keeps tagged optionals that follow the parent fields from
		// being taken as claims. Each claim is the toString() of its element.
		if (i < sequence.size() && !(sequence.get(i) instanceof Asn1Tagged)) {
			Asn1Node node = sequence.get(i++);
			if (node instanceof Asn1Sequence) {
				Asn1Sequence asnSequence = (Asn1Sequence) node;
				claims = new ArrayList<String>(asnSequence.size());
				for (int k = 0; k < asnSequence.size(); k++) {
					claims.add(asnSequence.get(k).toString());
				}

			} else {
				throw new ParseException(
						"Parameter 'claims' is not of type ASNSequenceOrSet", 0);
			}
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		// A null list appends nothing, which matches decode leaving claims null when they are
		// absent. An empty list still writes an empty sequence.
		if (null != claims) {
			Asn1Sequence claimChoice = new Asn1Sequence(true);
			for (String claim : claims) {
				claimChoice.add(new AsnUtf8String(claim));
			}
			sequence.add(claimChoice);
		}
	}

	/**
	 * Returns the decoded list itself, or null when no claims sequence was present.
	 */
	public List<String> getClaims() {
		return claims;
	}
}
