package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

/**
 * A distinguished name: the Name SEQUENCE of RDN SETs, each holding (type OID, value) pairs.
 */
public class X500Name extends Asn1Node {
	private Asn1Sequence name;

	/**
	 * The empty name.
	 */
	public X500Name() {
		name = new Asn1Sequence(true);
	}

	/**
	 * Reads the name by casting its parts; a sequence of another shape gives a ClassCastException.
	 */
	public X500Name(Asn1Sequence name) throws ParseException {
		for (int i = 0; i < name.size(); i++) {
			Asn1Sequence rdn = (Asn1Sequence) name.get(i);
			for (int j = 0; j < rdn.size(); j++) {
				Asn1Sequence typeAndValue = (Asn1Sequence) rdn.get(j);
				Asn1Oids type = (Asn1Oids) typeAndValue.get(0);
				if (typeAndValue.size() != 2) {
					throw new ParseException("Name attribute " + type + " of " + typeAndValue.size() + " elements", 0);
				}
			}
		}
		this.name = name;
	}

	/**
	 * @param dn the name in the form RFC 2253 or RFC 1779 gives it, such as "CN=Duke, O=Example, C=DE".
	 * @throws IllegalArgumentException if the text is not a name.
	 */
	public void setName(String dn) {
		try {
			name = (Asn1Sequence) Asn1Parser.decode(new X500Principal(dn).getEncoded());
		} catch (ParseException e) {
			throw new IllegalArgumentException("Cannot encode the name " + dn, e);
		}
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		name.writeTo(out);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof X500Name && Arrays.equals(((X500Name) other).getEncoded(), getEncoded());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(getEncoded());
	}

	/**
	 * The name in the form of RFC 2253.
	 */
	@Override
	public String toString() {
		return new X500Principal(getEncoded()).getName();
	}
}
