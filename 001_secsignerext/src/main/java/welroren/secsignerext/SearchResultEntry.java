/*
 * Pairs a message id with a ready-built protocol-op sequence, and toAsn1 tags that sequence with
 * number 4 for encoding.
 */
package welroren.secsignerext;

/**
 * The LDAP search result entry, APPLICATION 4.
 */
public class SearchResultEntry extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public SearchResultEntry(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 4, true, true, true);

	}

}
