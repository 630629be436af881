package welroren.secsignerext;

import java.text.ParseException;

/**
 * Numbered entries that an index reads one by one.
 */
public interface DataSource {

	int getCount();

	IndexEntry read(int index) throws ParseException;

	void finish();

	void release();
}
