package welroren.secsignerext;

/**
 * An LDAP filter or message that cannot be parsed or encoded.
 */
public class LdapException extends Exception {

	private static final long serialVersionUID = 1L;

	public LdapException(String pMessage) {

		super(pMessage);

	}

	public LdapException(String pMessage, Throwable pCause) {

		super(pMessage, pCause);

	}

}
