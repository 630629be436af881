package welroren.secsignerext;

/**
 * The LDAP filter for "greater or equal" search conditions.
 */
public class GreaterOrEqualFilter extends AttributeValueFilter {

	/**
	 * Parses an LDAP "greater or equal" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	protected GreaterOrEqualFilter(Asn1Tagged pNode) throws LdapException {

		super(pNode);

	}

	/**
	 * @see welroren.secsignerext.AttributeValueFilter#getFilterType()
	 */
	@Override
	protected int getFilterType() {

		// Tag 5 must match the case in Filter.parse that creates this filter.
		return 5;

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		vResult.append("(");
		// The output looks like "(age>=5)", with the value escaped.
		vResult.append(this.getAttribute());
		vResult.append(">=");
		vResult.append(this.getEscapedValue());
		vResult.append(")");

		return vResult.toString();

	}

}
