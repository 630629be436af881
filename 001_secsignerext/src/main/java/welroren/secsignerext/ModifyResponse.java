package welroren.secsignerext;

/**
 * The LDAP modify response, APPLICATION 7.
 */
public class ModifyResponse extends LdapMessage {

	private final Asn1Sequence protocolOp;

	public ModifyResponse(int pMessageId, Asn1Sequence pProtocolOp) {

		super(pMessageId);
		this.protocolOp = pProtocolOp;

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(this.protocolOp, 7, true, true, true);

	}

}
