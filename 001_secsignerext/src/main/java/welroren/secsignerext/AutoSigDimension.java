package welroren.secsignerext;

/**
 * A signature size that overrides the annotation's; either value may be null.
 */
public class AutoSigDimension {

	private final Double width;
	private final Double height;

	public AutoSigDimension(Double width, Double height) {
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
