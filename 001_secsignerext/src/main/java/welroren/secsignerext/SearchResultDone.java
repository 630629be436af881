/*
 * Pairs a message id with a ready-built protocol-op sequence, and toAsn1 tags that sequence with
 * number 5 for encoding.
 */
package welroren.secsignerext;

/**
 * The LDAP search result done, APPLICATION 5.
 */
public class SearchResultDone extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public SearchResultDone(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 5, true, true, true);

	}

}
