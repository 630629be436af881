package welroren.secsignerext;

/**
 * A form field to be placed on a page. The field type is 0 for text and 1 for a checkbox.
 */
public abstract class PdfFormField {

	private final String name;
	private final Integer page;
	private final PdfRect rect;
	private int fieldType;
	private String caption;

	protected PdfFormField(String name, Integer page, PdfRect rect) throws PdfException {
		if (StringUtil.isEmpty(name)) {
			throw new PdfException("A form field needs a name", 0);
		}
		this.name = name;
		this.page = page;
		this.rect = rect;
	}

	public String getName() {
		return name;
	}

	public Integer getPage() {
		return page;
	}

	public PdfRect getRect() {
		return rect;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
