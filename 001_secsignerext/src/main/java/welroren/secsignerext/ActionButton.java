package welroren.secsignerext;

import javax.swing.JButton;

/**
 * A text button of a dialog.
 */
public class ActionButton extends JButton {
	private static final long serialVersionUID = 1L;
}
