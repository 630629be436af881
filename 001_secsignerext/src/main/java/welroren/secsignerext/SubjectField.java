package welroren.secsignerext;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

/**
 * A GeneralName. A directoryName [4] and a uniformResourceIdentifier [6] are read; other forms
 * are kept as they are.
 */
public class SubjectField extends Asn1Node {
	private final Asn1Tagged generalName;
	private X500Name directoryName;
	private String uri;

	public SubjectField(Asn1Tagged generalName) throws ParseException {
		this.generalName = generalName;
		if (generalName.getTag() == 4) {
			directoryName = new X500Name((Asn1Sequence) generalName.getContent());
		} else if (generalName.getTag() == 6) {
			uri = generalName.getObject(22).toString();
		}
	}

	/**
	 * The name as a directoryName, [4] explicit.
	 */
	public SubjectField(X500Name directoryName) {
		this.directoryName = directoryName;
		generalName = new Asn1Tagged(directoryName, 4, false);
	}

	/**
	 * @return the name of a directoryName, else null.
	 */
	public X500Name getDirectoryName() {
		return directoryName;
	}

	/**
	 * @return the URI of a uniformResourceIdentifier, else null.
	 */
	public String getUri() {
		return uri;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		generalName.writeTo(out);
	}

	@Override
	public String toString() {
		if (uri != null) {
			return uri;
		}
		return directoryName != null ? directoryName.toString() : generalName.toString();
	}
}
