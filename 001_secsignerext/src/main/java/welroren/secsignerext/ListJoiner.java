package welroren.secsignerext;

import java.util.List;

public final class ListJoiner {
	private ListJoiner() {
	}

	public static String join(List<String> items, String separator) {
		return String.join(separator, items);
	}
}
