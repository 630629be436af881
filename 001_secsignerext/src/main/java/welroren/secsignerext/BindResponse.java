/*
 * Wraps a bind response's SEQUENCE in an implicit, constructed APPLICATION 1 tag.
 */
package welroren.secsignerext;

/**
 * The LDAP bind response, APPLICATION 1.
 */
public class BindResponse extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public BindResponse(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		// 0x40 | 0x20 | 1 gives the first byte 0x61.
		return new Asn1Tagged(this.protocolOp, 1, true, true, true);

	}

}
