package welroren.secsignerext;

import java.text.ParseException;
import java.util.Collection;
import java.util.LinkedList;

/**
 * A filter list used as parameter in search requests. A filter list represents an
 * LDAP "and" connector.
 */
public class AndFilter extends Filter {

	private Collection<Filter> filters;

	/**
	 * Creates an empty list of filters.
	 */
	public AndFilter() {

		super();

		this.filters = new LinkedList<Filter>();

	}

	/**
	 * Parses an LDAP "and" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public AndFilter(Asn1Tagged pNode) throws LdapException {

		super();

		this.filters = new LinkedList<Filter>();

		try {

			// Universal tag 17 is an ASN.1 SET, which holds the sub filters of an "and" filter.
			Asn1Sequence vSubfilters = (Asn1Sequence) pNode.getObject(17);
			for (int vCount = 0; vCount < vSubfilters.size(); vCount++) {

				Asn1Tagged vFilterNode = (Asn1Tagged) vSubfilters.get(vCount);
				// Sub filters are parsed recursively, so nested "and", "or" and "not" filters go
				// through Filter.parse as well.
				Filter vFilter = Filter.parse(vFilterNode);
				this.filters.add(vFilter);

			}

		} catch (ParseException pCause) {

			throw new LdapException("The sub filters in an LDAP AND-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	/**
	 * Adds a sub filter to this filter.
	 */
	public void add(Filter pFilter) {

		this.filters.add(pFilter);

	}

	/**
	 * For internal use only. Creates this "and" filter as ASN.1 structure.
	 */
	@Override
	protected Asn1Tagged toAsn1() {

		Asn1Sequence vSequence = new Asn1Sequence(true);
		for (Filter vFilter : this.filters) {

			vSequence.add(vFilter);

		}

		// Tag 0 is the tag Filter.parse maps back to AndFilter.
		return new Asn1Tagged(vSequence, 0, false, true, true);

	}

	/**
	 * @see welroren.secsignerext.Asn1Encodable#toString()
	 */
	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder();
		// Sub filters are appended with no separator between them, e.g. "(& (a=1)(b=2))".
		vResult.append("(& ");
		if (this.filters != null) {

			for (Filter vFilter: this.filters) {

				vResult.append(vFilter.toString());

			}

		}
		vResult.append(")");

		return vResult.toString();

	}

}
