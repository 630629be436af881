package welroren.secsignerext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main window and the program's start: it holds the step menu, and the progress panel once a
 * signing runs.
 */
public class SignWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	private final ViewContext context;
	private SignatureItem selectedSignature;

	/**
	 * Starts the window with the settings file named by the first argument, else the shipped one.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			try {
				String path = args.length > 0 ? args[0]
						: Path.of(SignWindow.class.getResource("/signwindow.properties").toURI()).toString();
				new SignWindow(new ConfigProperties(path), new ComponentFactory()).setVisible(true);
			} catch (IOException | URISyntaxException e) {
				Logger.error(e, "Cannot read the settings");
			}
		});
	}

	public SignWindow(ConfigProperties properties, ComponentFactory components) {
		super("SecSigner");
		this.context = new ViewContext(new SignApplication(properties, components));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setPreferredSize(new Dimension(790, context.getContentHeight()));
		SignMenuPanel menu = new SignMenuPanel(1, false, true);
		getContentPane().add(menu, BorderLayout.WEST);
		menu.build();
		menu.setPreferredSize(menu.getSize());
		pack();
	}

	public ViewContext getContext() {
		return context;
	}

	public void handleEvent(ProgressEvent progress) {
		Logger.info("Progress: " + progress);
	}

	public void resetProgress() {
		validate();
		repaint();
	}

	public void closeProgress() {
		validate();
		repaint();
	}

	/**
	 * Keeps the selected signature; null clears it.
	 */
	public void selectSignature(SignatureItem item) {
		selectedSignature = item;
	}
}
