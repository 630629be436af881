/*
 * Token subtype with no added state, constructible only within this package.
 */
package welroren.secsignerext;

public class NumberToken extends Token {

	NumberToken(String text) {
		super(text);
	}

}
