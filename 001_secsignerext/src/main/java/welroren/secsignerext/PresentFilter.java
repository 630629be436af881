package welroren.secsignerext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * The LDAP filter that an attribute is present, "(name=*)".
 */
public class PresentFilter extends Filter {

	private final byte[] attribute;

	/**
	 * Parses an LDAP "present" filter, an implicitly tagged attribute description.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public PresentFilter(Asn1Tagged pNode) throws LdapException {

		super();

		try {

			this.attribute = pNode.getObject(4).getOctets();

		} catch (ParseException | IOException pCause) {

			throw new LdapException("The attribute in an LDAP present-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	@Override
	protected Asn1Tagged toAsn1() {

		return new Asn1Tagged(new Asn1OctetString(this.attribute), 7, true);

	}

	@Override
	public String toString() {

		return "(" + new String(this.attribute, StandardCharsets.UTF_8) + "=*)";

	}

}
