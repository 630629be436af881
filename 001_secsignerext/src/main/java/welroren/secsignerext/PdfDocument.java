package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * A PDF loaded into memory.
 */
public class PdfDocument {

	private final PDDocument document;

	/**
	 * @throws ParseException if the content has no %PDF header
	 * @throws PdfException if the PDF cannot be read
	 */
	public PdfDocument(byte[] content) throws ParseException, PdfException {
		if (!StringUtil.isPdf(content)) {
			throw new ParseException("The content has no PDF header", 0);
		}
		try {
			document = Loader.loadPDF(content);
		} catch (IOException e) {
			throw new PdfException("Cannot load the PDF: " + e.getMessage(), 0);
		}
	}

	public int getPageCount() {
		return document.getNumberOfPages();
	}

	/**
	 * @param pageNumber 1-based
	 */
	public PdfPage getPage(int pageNumber) throws PdfException {
		if (pageNumber < 1 || pageNumber > getPageCount()) {
			throw new PdfException("No page " + pageNumber + " in a document of " + getPageCount() + " pages", 0);
		}
		return new PdfPage(document.getPage(pageNumber - 1));
	}

	PDDocument getDocument() {
		return document;
	}
}
