/*
 * Takes every page's text once, at construction, either by extracting it from PDF bytes with
 * PDFBox or by copying an InputSource's page list. read then serves a page by its zero-based index
 * as a single-token IndexEntry, and release drops the array.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Page texts held in an array, read up front so that entries can be read in parallel.
 */
public class ArraySource implements DataSource {

	private String[] texts;

	public ArraySource(byte[] content) throws ParseException, PdfException {
		PDDocument document = new PdfDocument(content).getDocument();
		// try-with-resources closes the document whether extraction succeeds or fails.
		try (document) {
			texts = new String[document.getNumberOfPages()];
			PDFTextStripper stripper = new PDFTextStripper();
			for (int i = 0; i < texts.length; i++) {
				// The start and end pages are one-based and equal, so index 0 gets only the text
				// of page 1.
				stripper.setStartPage(i + 1);
				stripper.setEndPage(i + 1);
				texts[i] = stripper.getText(document);
			}
		} catch (IOException e) {
			// An I/O failure becomes a PdfException at offset 0 that carries the original message.
			throw new PdfException("Cannot read the PDF text: " + e.getMessage(), 0);
		}
	}

	public ArraySource(InputSource source) {
		texts = source.getPageTexts().toArray(new String[0]);
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public IndexEntry read(int index) throws ParseException {
		// The null check also makes reads after release fail with a ParseException.
		if (texts == null || index < 0 || index >= texts.length) {
			throw new ParseException("No page text at index " + index, index);
		}
		IndexEntry entry = new IndexEntry(index, 0, 1);
		entry.getTokens().add(new TextToken(texts[index]));
		return entry;
	}

	@Override
	public void finish() {
	}

	@Override
	public void release() {
		texts = null;
	}
}
