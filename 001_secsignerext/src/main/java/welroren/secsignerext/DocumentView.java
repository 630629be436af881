package welroren.secsignerext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JComponent;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Shows one page of a PDF at the view's width, with a hint box where the signature goes.
 */
public class DocumentView extends JComponent {
	private static final long serialVersionUID = 1L;

	private final PDDocument document;
	private final PDFRenderer renderer;
	private final int width;
	private final int hint;
	private final int hintWidth;
	private final int margin;
	private int pageIndex = -1;
	private int positionX;
	private int positionY;
	private BufferedImage image;

	/**
	 * @param hint the height of the hint box in pixels
	 * @param margin the border around the page in pixels
	 */
	public DocumentView(byte[] pdf, int width, int height, int hint, int hintWidth, int margin) throws PdfException {
		try {
			document = Loader.loadPDF(pdf);
		} catch (IOException e) {
			throw new PdfException("Cannot load the PDF: " + e.getMessage(), 0);
		}
		renderer = new PDFRenderer(document);
		this.width = width;
		this.hint = hint;
		this.hintWidth = hintWidth;
		this.margin = margin;
		setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Places the hint box, in percent of the page's width and height from its top-left corner.
	 */
	public void setPosition(int x, int y) {
		positionX = x;
		positionY = y;
		repaint();
	}

	/**
	 * Shows the page of that 0-based index, clamped to the document, and returns the index shown.
	 */
	public int goToPage(int index) {
		index = Math.max(0, Math.min(index, document.getNumberOfPages() - 1));
		if (index != pageIndex) {
			pageIndex = index;
			float scale = (width - 2 * margin) / document.getPage(index).getMediaBox().getWidth();
			try {
				image = renderer.renderImage(index, scale);
			} catch (IOException e) {
				Logger.error(e, "Cannot render page " + (index + 1));
				image = null;
			}
			repaint();
		}
		return pageIndex;
	}

	public int firstPage() {
		return goToPage(0);
	}

	public int previousPage() {
		return goToPage(pageIndex - 1);
	}

	public int nextPage() {
		return goToPage(pageIndex + 1);
	}

	public int lastPage() {
		return goToPage(document.getNumberOfPages() - 1);
	}

	/**
	 * Shows the 1-based page and returns its number.
	 */
	public int selectPage(int pageNumber) {
		return goToPage(pageNumber - 1) + 1;
	}

	public void close() {
		try {
			document.close();
		} catch (IOException e) {
			Logger.error(e, "Cannot close the PDF");
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			g.drawImage(image, margin, margin, null);
			g.setColor(Color.RED);
			g.drawRect(margin + image.getWidth() * positionX / 100, margin + image.getHeight() * positionY / 100,
					hintWidth, hint);
		}
	}
}
