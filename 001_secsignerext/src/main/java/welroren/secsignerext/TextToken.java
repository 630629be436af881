/*
 * Token subtype with no added state, and its constructor is public.
 */
package welroren.secsignerext;

public class TextToken extends Token {

	public TextToken(String text) {
		super(text);
	}

}
