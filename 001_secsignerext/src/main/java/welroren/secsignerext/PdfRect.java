/*
 * Holds a rectangle of four ints in PDF points with the origin at the bottom-left. The values are
 * stored as given and never change.
 */
package welroren.secsignerext;

/**
 * A rectangle in PDF points, origin bottom-left.
 */
public class PdfRect {

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public PdfRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
