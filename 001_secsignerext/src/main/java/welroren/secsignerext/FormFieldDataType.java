package welroren.secsignerext;

public final class FormFieldDataType {

	public static final Integer TEXT = 1;
	public static final Integer MULTILINE_TEXT = 2;
	public static final Integer CHECKBOX = 3;

	private FormFieldDataType() {
	}

	/**
	 * The id of a type name, ignoring case; null for another name.
	 */
	public static Integer toTypeId(String name) {
		if ("TEXT".equalsIgnoreCase(name)) {
			return TEXT;
		}
		if ("MULTILINE_TEXT".equalsIgnoreCase(name)) {
			return MULTILINE_TEXT;
		}
		return "CHECKBOX".equalsIgnoreCase(name) ? CHECKBOX : null;
	}
}
