/*
 * Builds Swing buttons with a scaled 12-point Dialog font, zero margins and set sizes, and loads
 * their images from class-path resources. Image buttons are text buttons with icons added, and a
 * missing image logs a warning and leaves the icon null.
 */
package welroren.secsignerext;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Makes the buttons of the window in one look. Images are class-path resources.
 */
public class ComponentFactory {
	private static final int BUTTON_HEIGHT = 20;

	/**
	 * At 1.0, scaleFont returns a font of the same size.
	 */
	private final float fontScale = 1.0F;

	public void configureButton(ActionButton button, String text, int width) {
		button.setText(text);
		button.setFont(scaleFont(new Font("Dialog", Font.PLAIN, 12)));
		button.setMargin(new Insets(0, 0, 0, 0));
		// The current, preferred and maximum sizes are all set, so a layout keeps the button at
		// width by 20.
		Dimension size = new Dimension(width, BUTTON_HEIGHT);
		button.setSize(size);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
	}

	public Font scaleFont(Font font) {
		return font.deriveFont(font.getSize2D() * fontScale);
	}

	/**
	 * The third argument is not used.
	 */
	public ImageButton createImageButton(String offImage, String onImage, String unused, int mode, String text,
			int width, int height) {
		ImageButton button = createTextButton(mode, text, width, height);
		button.setIcon(image(offImage));
		button.setSelectedIcon(image(onImage));
		return button;
	}

	/**
	 * The text is drawn over the image, textLeft pixels from its left edge.
	 */
	public ImageButton createImageButton(String image, String text, int textLeft, int width, int height) {
		ImageButton button = createTextButton(0, text, width, height);
		ImageIcon icon = image(image);
		button.setIcon(icon);
		// The text starts textLeft pixels from the left: with textLeft 40 and an icon 24 wide the
		// gap is 16, and with no icon it is 40.
		button.setIconTextGap(textLeft - (icon == null ? 0 : icon.getIconWidth()));
		return button;
	}

	public ImageButton createTextButton(int mode, String text, int width, int height) {
		ImageButton button = new ImageButton();
		// Stores the mode on the button, where getClientProperty("mode") returns it.
		button.putClientProperty("mode", mode);
		button.setText(text);
		button.setFont(scaleFont(new Font("Dialog", Font.PLAIN, 12)));
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setSize(width, height);
		return button;
	}

	private static ImageIcon image(String name) {
		// The leading "/" resolves the name from the class-path root instead of this package, and
		// a null name gives no icon and no warning.
		URL url = name == null ? null : ComponentFactory.class.getResource("/" + name);
		if (url == null && name != null) {
			Logger.warn("No image " + name);
		}
		return url == null ? null : new ImageIcon(url);
	}
}
