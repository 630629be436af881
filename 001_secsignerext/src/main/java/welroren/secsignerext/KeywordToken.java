/*
 * Token subtype with no added state, constructible only within this package.
 */
package welroren.secsignerext;

public class KeywordToken extends Token {

	KeywordToken(String text) {
		super(text);
	}

}
