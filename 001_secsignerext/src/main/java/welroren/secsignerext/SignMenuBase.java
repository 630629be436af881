/*
 * Base panel for the step menu. build adds an inner panel, subclasses register step buttons by
 * slot, and refresh selects the button whose slot equals subPanel. getContext works only inside a
 * SignWindow.
 */
package welroren.secsignerext;

import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The step menu of the main window. The window adds the panel before it calls build().
 */
public class SignMenuBase extends JPanel {
	private static final long serialVersionUID = 1L;

	protected Container menuPanel;
	protected int subPanelHeight;

	private final int subPanel;
	private final boolean godmode;
	private final boolean connectorConfig;
	private final ImageButton[] stepButtons = new ImageButton[6];

	public SignMenuBase(int subPanel, boolean godmode, boolean connectorConfig) {
		this.subPanel = subPanel;
		this.godmode = godmode;
		this.connectorConfig = connectorConfig;
	}

	public void build() {
		// With a null layout, every child of menuPanel needs explicit bounds.
		menuPanel = new JPanel(null);
		add(menuPanel);
	}

	public ViewContext getContext() {
		// Outside a SignWindow the cast throws ClassCastException, and with no window the call
		// throws NullPointerException.
		return ((SignWindow) SwingUtilities.getWindowAncestor(this)).getContext();
	}

	public String message(int id) {
		return Messages.get(id);
	}

	protected void positionPanel(int y, int height, boolean visible) {
		// Uses the menu's width at call time, so calling this before layout gives width 0.
		menuPanel.setBounds(0, y, getWidth(), height);
		menuPanel.setVisible(visible);
	}

	protected void setStepButton(int slot, ImageButton button) {
		// The slot must be 0 to 5, and any other index throws ArrayIndexOutOfBoundsException.
		stepButtons[slot] = button;
	}

	/**
	 * Selects the button of the current step and deselects the others.
	 */
	public void refresh() {
		for (int slot = 0; slot < stepButtons.length; slot++) {
			if (stepButtons[slot] != null) {
				// With subPanel 1, only the button in slot 1 ends up selected.
				stepButtons[slot].setSelected(slot == subPanel);
			}
		}
		repaint();
	}

	protected void openDialog(String name) {
		JOptionPane.showMessageDialog(this, name);
	}
}
