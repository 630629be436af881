package welroren.secsignerext;

import java.util.List;

/**
 * The fields of a form and where they stand in the PDF.
 */
public class FormDefinition {

	private final List<FormFieldPlacement> fields;

	public FormDefinition(List<FormFieldPlacement> fields) {
		this.fields = fields;
	}

	public List<FormFieldPlacement> getFields() {
		return fields;
	}
}
