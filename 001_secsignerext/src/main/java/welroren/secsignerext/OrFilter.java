package welroren.secsignerext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The LDAP "or" connector of sub filters.
 */
public class OrFilter extends Filter {

	private final List<Filter> filters = new ArrayList<Filter>();

	/**
	 * Parses an LDAP "or" filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @throws LdapException if there's some parsing error inside the filter structure.
	 */
	public OrFilter(Asn1Tagged pNode) throws LdapException {

		super();

		try {

			Asn1Sequence vSubfilters = (Asn1Sequence) pNode.getObject(17);
			for (int vIndex = 0; vIndex < vSubfilters.size(); vIndex++) {

				this.filters.add(Filter.parse((Asn1Tagged) vSubfilters.get(vIndex)));

			}

		} catch (ParseException pCause) {

			throw new LdapException("The sub filters in an LDAP OR-filter cannot be parsed: " + pCause.getMessage(), pCause);

		}

	}

	@Override
	protected Asn1Tagged toAsn1() {

		Asn1Sequence vSequence = new Asn1Sequence(true);
		this.filters.forEach(vSequence::add);
		return new Asn1Tagged(vSequence, 1, false, true, true);

	}

	@Override
	public String toString() {

		StringBuilder vResult = new StringBuilder("(| ");
		this.filters.forEach(vResult::append);
		return vResult.append(")").toString();

	}

}
