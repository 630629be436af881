package welroren.secsignerext;

import java.text.ParseException;

/**
 * A LDAP filter for negations.
 */
public class NotFilter extends Filter {

	private Filter filter;

	/**
	 * Creates a new NotFilter for the given filter.
	 * @param pFilter The filter that should be negated.
	 */
	public NotFilter(Filter pFilter) {

		super();
		this.filter = pFilter;

	}

	/**
	 * Parses an LDAP "not" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public NotFilter(Asn1Tagged pNode) throws LdapException {

		super();

		Asn1Tagged vSub;

		try {

			// A "not" holds exactly one filter, taken directly as a tagged node and not as a
			// sequence.
			vSub = (Asn1Tagged) pNode.getContent();

		} catch (ParseException pCause) {

			throw new LdapException("The sub filters in an LDAP NOT-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

		// This call is outside the try because Filter.parse already reports errors as
		// LdapException.
		this.filter = Filter.parse(vSub);

	}

	/**
	 * @see welroren.secsignerext.Filter#toAsn1()
	 */
	@Override
	protected Asn1Tagged toAsn1() {

		// Tag 2 matches Filter.parse. The inner filter is wrapped directly, not in a sequence, and
		// the last flag differs from the other filters.
		return new Asn1Tagged(this.filter, 2, false, true, false);

	}

	/**
	 * @see welroren.secsignerext.Filter#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();

		vResult.append("(! ").append(this.filter.toString()).append(")");

		return vResult.toString();

	}

}
