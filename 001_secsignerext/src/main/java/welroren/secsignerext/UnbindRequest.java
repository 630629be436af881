package welroren.secsignerext;

/**
 * The LDAP unbind request, APPLICATION 2, written primitive with no content: "42 00".
 */
public class UnbindRequest extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public UnbindRequest(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 2, true, false, true);

	}

}
