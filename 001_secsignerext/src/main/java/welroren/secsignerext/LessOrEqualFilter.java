package welroren.secsignerext;

/**
 * The LDAP filter for "less or equal" search conditions.
 */
public class LessOrEqualFilter extends AttributeValueFilter {

	/**
	 * Parses an LDAP "less or equal" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	protected LessOrEqualFilter(Asn1Tagged pNode) throws LdapException {

		super(pNode);

	}

	/**
	 * @see welroren.secsignerext.AttributeValueFilter#getFilterType()
	 */
	@Override
	protected int getFilterType() {

		// Tag 6 must match the case in Filter.parse that creates this filter.
		return 6;

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		vResult.append("(");
		// The output looks like "(age<=5)", with the value escaped.
		vResult.append(this.getAttribute());
		vResult.append("<=");
		vResult.append(this.getEscapedValue());
		vResult.append(")");

		return vResult.toString();

	}

}
