/*
 * Base for tokens holding one text string, which toString returns unchanged.
 */
package welroren.secsignerext;

public abstract class Token {

	protected String text;

	Token(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}

}
