/*
 * A static helper that hands back whatever the workflow document's getContent returns.
 */
package welroren.secsignerext;

public final class DocumentContentReader {

	private DocumentContentReader() {
	}

	public static byte[] read(WorkflowDocument document) {
		return document.getContent();
	}
}
