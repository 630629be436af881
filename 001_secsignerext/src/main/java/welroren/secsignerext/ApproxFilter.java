package welroren.secsignerext;

/**
 * The LDAP approximation filter.
 */
public class ApproxFilter extends AttributeValueFilter {

	/**
	 * Parses an LDAP "approximately equal" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	protected ApproxFilter(Asn1Tagged pNode) throws LdapException {

		super(pNode);

	}

	/**
	 * @see welroren.secsignerext.AttributeValueFilter#getFilterType()
	 */
	@Override
	protected int getFilterType() {

		// Tag 8 must match the case in Filter.parse that creates an ApproxFilter.
		return 8;

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		vResult.append("(");
		// getAttribute is the attribute name. The output looks like "(cn~=x)".
		vResult.append(this.getAttribute());
		vResult.append("~=");
		vResult.append(this.getEscapedValue());
		vResult.append(")");

		return vResult.toString();

	}

}
