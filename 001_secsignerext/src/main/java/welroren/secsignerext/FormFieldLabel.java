package welroren.secsignerext;

import java.util.Map;

/**
 * A field's label: a text per guest member, and a default text for the others.
 */
public class FormFieldLabel {

	private final String text;
	private final Map<String, String> memberTexts;

	public FormFieldLabel(String text, Map<String, String> memberTexts) {
		this.text = text;
		this.memberTexts = memberTexts;
	}

	public String getText(String guestMember) {
		return memberTexts.getOrDefault(guestMember, text);
	}
}
