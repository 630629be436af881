package welroren.secsignerext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndexEntry {

	private final int index;

	private final List<Token> tokens;

	/**
	 * The token list holds size null slots and reserves capacity, as in Document.
	 */
	public IndexEntry(int index, int size, int capacity) {
		this.index = index;
		this.tokens = new ArrayList<>(capacity);
		this.tokens.addAll(Collections.nCopies(size, null));
	}

	public int getIndex() {
		return index;
	}

	public List<Token> getTokens() {
		return tokens;
	}

	public void unload() {
		tokens.clear();
	}
}
