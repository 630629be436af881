/*
 * Builds small PDF documents in memory for the viewer and signing tests, and measures text widths
 * in the same font.
 */
package welroren.secsignerext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Makes PDFs of 595 x 842 points in 12 pt Helvetica. Each page is a string of "x y text" lines
 * joined by '|'; x and y place the text's baseline.
 */
final class TestPdfs {

	/**
	 * One font serves both drawing and measuring, so widths from width match the text as drawn.
	 */
	static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

	static byte[] pdf(String... pages) throws IOException {
		try (PDDocument document = new PDDocument()) {
			for (String page : pages) {
				PDPage pdPage = new PDPage(new PDRectangle(595, 842));
				document.addPage(pdPage);
				try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
					for (String line : page.split("\\|")) {
						// The limit of 3 keeps any spaces inside the text; a line with fewer than
						// three parts throws, and a non-numeric x or y throws
						// NumberFormatException.
						String[] parts = line.split(" ", 3);
						content.beginText();
						content.setFont(FONT, 12);
						content.newLineAtOffset(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
						content.showText(parts[2]);
						content.endText();
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}

	static double width(String text) throws IOException {
		// Glyph widths come in thousandths of the font size, so the value is divided by 1000 and
		// multiplied by 12 to give points: 500 units make 6 points.
		return FONT.getStringWidth(text) / 1000 * 12;
	}
}
