/*
 * Wraps a bind operation's SEQUENCE in an implicit, constructed APPLICATION 0 tag.
 */
package welroren.secsignerext;

/**
 * The LDAP bind request, APPLICATION 0.
 */
public class BindRequest extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public BindRequest(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		// The application class 0x40 plus the constructed bit 0x20 gives the first byte 0x60.
		return new Asn1Tagged(this.protocolOp, 0, true, true, true);

	}

}
