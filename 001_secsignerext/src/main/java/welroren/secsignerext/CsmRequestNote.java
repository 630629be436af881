/*
 * Carries a note as extension text in both directions: one constructor encodes it to UTF-8 octets,
 * the other decodes the octets back, and format prints only the text.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

/**
 * The D-Trust CSM request note: non-critical, its value an OCTET STRING of the UTF-8 text.
 */
public class CsmRequestNote extends Extension {
	private final String note;

	public CsmRequestNote(String note) {
		extnId = Asn1Oids.getInstance(Asn1Oids.CSM_REQUEST_NOTE);
		extnValue = new Asn1OctetString(note.getBytes(StandardCharsets.UTF_8));
		this.note = note;
	}

	public CsmRequestNote(Asn1Oids extnId, boolean critical, Asn1Node extnValue) throws ParseException {
		this.extnId = extnId;
		this.critical = critical;
		this.extnValue = extnValue;
		try {
			note = new String(extnValue.getOctets(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read failure becomes a ParseException, which is the checked exception the
			// extension parser table accepts.
			throw new ParseException("The CSM request note could not be read: " + e.getMessage(), 0);
		}
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return (indentFirstLine ? indent : "") + note;
	}
}
