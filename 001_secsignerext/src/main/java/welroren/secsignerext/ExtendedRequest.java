/*
 * Holds a protocol-operation sequence that the caller builds, under a message id; toAsn1 only
 * wraps that sequence in an application tag and adds no content.
 */
package welroren.secsignerext;

/**
 * The LDAP extended request, APPLICATION 23.
 */
public class ExtendedRequest extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public ExtendedRequest(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 23, true, true, true);

	}

}
