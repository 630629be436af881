/*
 * Holds a protocol-operation sequence that the caller builds, under a message id; toAsn1 only
 * wraps that sequence in an application tag and adds no content.
 */
package welroren.secsignerext;

/**
 * The LDAP extended response, APPLICATION 24.
 */
public class ExtendedResponse extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public ExtendedResponse(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 24, true, true, true);

	}

}
