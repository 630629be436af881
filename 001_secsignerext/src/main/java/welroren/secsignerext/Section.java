/*
 * Holds a section's tokens in insertion order, and each addText call appends exactly one
 * TextToken, decoding byte input with the given charset or UTF-8.
 */
package welroren.secsignerext;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Section implements Iterable<Token> {

	private List<Token> tokens = new ArrayList<>();

	@Override
	public Iterator<Token> iterator() {
		return tokens.iterator();
	}

	public void addText(byte[] data) {
		this.addText(data, StandardCharsets.UTF_8);
	}

	public void addText(byte[] data, Charset charset) {
		this.addText(new String(data, charset));
	}

	public void addText(String text) {
		this.tokens.add(new TextToken(text));
	}

}
