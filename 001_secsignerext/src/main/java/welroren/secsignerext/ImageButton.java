package welroren.secsignerext;

import javax.swing.JButton;

/**
 * A button showing its off image as icon and its on image as selected icon.
 */
public class ImageButton extends JButton {
	private static final long serialVersionUID = 1L;
}
