package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.List;

/**
 * The abstract base class of an LDAP filter.
 */
public abstract class Filter extends Asn1Node implements Asn1Encodable {

	/**
	 * Combines the given filters into an "and" filter. A single filter
	 * is returned as it is.
	 *
	 * @param pFilters The list of filter to combine into an "and" filter.
	 */
	public static Filter combine(List<Filter> pFilters) {

		// An empty list takes this branch too and yields an "and" filter with no sub filters. A
		// single filter is returned as is, without an "and" wrapper.
		if (pFilters.size() == 1) {

			return pFilters.get(0);

		} else {

			AndFilter vFilter = new AndFilter();
			for (Filter vSingle : pFilters) {

				vFilter.add(vSingle);

			}

			return vFilter;

		}

	}

	/**
	 * Parses an LDAP filter.
	 *
	 * @param pNode The ASN.1 node with the filter structure.
	 * @return The created Filter object.
	 * @throws LdapException if there's an error in the filter structure.
	 */
	public static Filter parse(Asn1Tagged pNode) throws LdapException {

		int vType = pNode.getTag();
		// The tag numbers 0 to 9 stand for the LDAP filter choices in this order. Each subclass
		// must encode with the same tag it is parsed from here. Any other tag is rejected.
		switch (vType) {

			case 0:
				return new AndFilter(pNode);

			case 1:
				return new OrFilter(pNode);

			case 2:
				return new NotFilter(pNode);

			case 3:
				return new EqualityFilter(pNode);

			case 4:
				return new SubstringFilter(pNode);

			case 5:
				return new GreaterOrEqualFilter(pNode);

			case 6:
				return new LessOrEqualFilter(pNode);

			case 7:
				return new PresentFilter(pNode);

			case 8:
				return new ApproxFilter(pNode);

			case 9:
				return new ExtensibleMatchFilter(pNode);

			default:
				throw new LdapException("Unknown LDAP filter: type " + vType);

		}

	}

	/**
	 * For inheriting classes only. Creates the ASN.1 node of the filter.
	 * @return The ASN.1 node of the filter.
	 */
	protected abstract Asn1Tagged toAsn1();

	/**
	 * Every encoding method calls toAsn1 again, so the node is rebuilt on each call and reflects
	 * the filter's current state.
	 */
	@Override
	public void writeTo(OutputStream pOut) throws IOException {

		this.toAsn1().writeTo(pOut);

	}

	@Override
	public long getEncodedLength() {

		return this.toAsn1().getEncodedLength();

	}

	@Override
	public byte[] getEncoded() {

		return this.toAsn1().getEncoded();

	}

	@Override
	public long getContentLength() {

		return this.toAsn1().getContentLength();

	}

	@Override
	public String format(String pIndent, boolean pFirstIndent) throws ParseException {

		return this.toAsn1().format(pIndent, pFirstIndent);

	}

}
