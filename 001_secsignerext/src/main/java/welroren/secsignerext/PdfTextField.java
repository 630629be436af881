/*
 * A form field that adds a text value and a multiline flag; name, page and box go to PdfFormField,
 * whose PdfException passes through.
 */
package welroren.secsignerext;

public class PdfTextField extends PdfFormField {

	private final String value;
	private final boolean multiline;

	public PdfTextField(String name, String value, Integer page, PdfRect rect, boolean multiline) throws PdfException {
		super(name, page, rect);
		this.value = value;
		this.multiline = multiline;
	}

	public String getValue() {
		return value;
	}

	public boolean isMultiline() {
		return multiline;
	}
}
