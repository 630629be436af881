package welroren.secsignerext;

public class PdfCheckBoxField extends PdfFormField {

	private final boolean checked;

	public PdfCheckBoxField(String name, boolean checked, Integer page, PdfRect rect) throws PdfException {
		super(name, page, rect);
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
}
