package welroren.secsignerext;

import java.text.ParseException;

/**
 * A filter for LDAP searches. The LDAP equality filter requires
 * an attribute value to be equal to a specific value.
 */
public class EqualityFilter extends AttributeValueFilter {

	/**
	 * Creates a new LDAP equality filter.
	 *
	 * @param pAttribute The attribute key
	 * @param pValue     The value to search for
	 * @throws ParseException if GUID / SID in filter cannot be parsed.
	 */
	public EqualityFilter(String pAttribute, String pValue) throws ParseException {

		// The superclass sets the attribute before the value, so objectSid and objectGUID values
		// are converted to binary. A malformed value throws ParseException.
		super(pAttribute, pValue);

	}

	/**
	 * For internal use only. Parses an LDAP equality filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	protected EqualityFilter(Asn1Tagged pNode) throws LdapException {

		super(pNode);

	}

	/**
	 * @see welroren.secsignerext.AttributeValueFilter#getFilterType()
	 */
	@Override
	protected int getFilterType() {

		// Tag 3 must match the case in Filter.parse that creates an EqualityFilter.
		return 3;

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		vResult.append("(");
		// The output looks like "(cn=a\2Ab)" for the value "a*b".
		vResult.append(this.getAttribute());
		vResult.append("=");
		vResult.append(this.getEscapedValue());
		vResult.append(")");

		return vResult.toString();

	}

}
