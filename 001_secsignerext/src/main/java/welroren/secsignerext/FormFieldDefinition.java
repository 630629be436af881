package welroren.secsignerext;

public class FormFieldDefinition {

	private final String dataType;
	private final FormFieldLabel label;

	/**
	 * @param dataType a name of FormFieldDataType, any case
	 * @param label may be null
	 */
	public FormFieldDefinition(String dataType, FormFieldLabel label) {
		this.dataType = dataType;
		this.label = label;
	}

	public String getDataType() {
		return dataType;
	}

	public FormFieldLabel getLabel() {
		return label;
	}
}
