package welroren.bo;

/**
 * The visible box of a signature, in points.
 */
public class SigAnnotation {

	private final Number width;
	private final Number height;

	public SigAnnotation(Number width, Number height) {
		this.width = width;
		this.height = height;
	}

	public Number getWidth() {
		return width;
	}

	public Number getHeight() {
		return height;
	}
}
