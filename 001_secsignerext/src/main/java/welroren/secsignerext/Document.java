/*
 * Holds sections in a synchronized list pre-filled with size null slots, where capacity only sizes
 * the backing list.
 */
package welroren.secsignerext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Document implements Iterable<Section> {

	List<Section> entries;

	public Document() {
		this(0, 16);
	}

	public Document(int size, int capacity) {
		List<Section> list = new ArrayList<>(capacity);

		list.addAll(Collections.nCopies(size, null));

		entries = Collections.synchronizedList(list);
	}

	@Override
	public Iterator<Section> iterator() {
		// Callers iterating while other threads change the list must synchronize on it themselves.
		return entries.iterator();
	}

}
