/*
 * Pairs a message id with a ready-built protocol-op sequence, and toAsn1 tags that sequence with
 * number 3 for encoding.
 */
package welroren.secsignerext;

/**
 * The LDAP search request, APPLICATION 3.
 */
public class SearchRequest extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public SearchRequest(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 3, true, true, true);

	}

}
