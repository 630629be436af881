/*
 * Token subtype with no added state, constructible only within this package.
 */
package welroren.secsignerext;

public class SymbolToken extends Token {

	SymbolToken(String text) {
		super(text);
	}

}
