package welroren.secsignerext;

import org.apache.pdfbox.pdmodel.PDPage;

public class PdfPage {

	private final PDPage page;

	PdfPage(PDPage page) {
		this.page = page;
	}

	/**
	 * The media box height in points.
	 */
	public int getHeight() {
		return (int) page.getMediaBox().getHeight();
	}
}
