package welroren.secsignerext;

/**
 * A box on a page, in points with the origin at the bottom-left corner.
 */
public class SigPosPreview {

	private final int page;
	private final double x;
	private final double y;
	private final double width;
	private final double height;

	/**
	 * @param page 1-based
	 */
	public SigPosPreview(int page, double x, double y, double width, double height) {
		this.page = page;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getPage() {
		return page;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
