/*
 * Pairs a message id with a ready-built protocol-op sequence, and toAsn1 tags that sequence with
 * number 19 for encoding.
 */
package welroren.secsignerext;

/**
 * The LDAP search result reference, APPLICATION 19.
 */
public class SearchResultReference extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public SearchResultReference(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 19, true, true, true);

	}

}
