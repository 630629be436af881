package welroren.secsignerext;

/**
 * A saved dialog size; a value of 0 or less means unset.
 */
public class ViewSettings {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
