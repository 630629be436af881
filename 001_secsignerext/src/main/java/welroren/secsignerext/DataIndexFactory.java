/*
 * Builds a one-section Document holding the given bytes as UTF-8 text.
 */
package welroren.secsignerext;

public class DataIndexFactory extends IndexBase {

	static Document index(byte[] data) {

		return new DocumentBuilder()
				.startSection()
				.append(data)
				.getDocument();
	}

}
