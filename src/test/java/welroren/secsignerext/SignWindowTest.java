/*
 * Tests the Swing signing window, its step menu, the progress panel, the page viewer dialog and
 * message lookup, running all Swing work on the event dispatch thread. The edt helper hands a
 * callable to that thread and waits for its result. find walks the component tree so tests can
 * reach buttons and labels by position. await polls a probe until the UI reaches an expected
 * state. settings writes a fresh properties file into the test's temporary directory, and every
 * test disposes the windows it opened on the event dispatch thread before it ends.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welroren.secsignersigg.SignatureRecord;

class SignWindowTest {

	/**
	 * JUnit supplies a new directory for each test, so the config file written by settings never
	 * carries over between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * invokeAndWait runs the FutureTask on the event dispatch thread; get then returns its value
	 * or rethrows a thrown exception as the cause of an ExecutionException, which
	 * unreadablePdfAndMissingTexts checks for.
	 */
	static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Depth-first and pre-order: a child is added before its own descendants, so the list order
	 * follows the layout tree and tests can index buttons and labels by position.
	 */
	static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Texts come in the same pre-order as find, so the expected lists in the tests also pin down
	 * the menu order.
	 */
	static List<String> buttonTexts(Container root) {
		return find(root, AbstractButton.class).stream().map(AbstractButton::getText).collect(Collectors.toList());
	}

	/**
	 * Each probe runs on the event dispatch thread, and a null result means the state is not
	 * reached yet; 100 tries with a 50 ms sleep give roughly five seconds before the
	 * AssertionError.
	 */
	static <T> T await(Callable<T> probe) throws Exception {
		for (int i = 0; i < 100; i++) {
			T value = edt(probe);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Both step flags get the same value. For example, settings(false) writes hasStep3=false and
	 * hasStep6=false, while step 1 is 36 high and steps 2 to 6 are 26 high.
	 */
	ConfigProperties settings(boolean steps3And6) throws Exception {
		Path file = dir.resolve("config.properties");
		Files.writeString(file, "step1Height=36\nstep2Height=26\nstep3Height=26\nstep4Height=26\nstep5Height=26\n"
				+ "step6Height=26\nhasStep3=" + steps3And6 + "\nhasStep6=" + steps3And6 + "\n");
		return new ConfigProperties(file.toString());
	}

	@Test
	void startShowsTheStepMenuAndOpensTheConnectorDialog() throws Exception {
		// main shows the window on its own and returns without handing it back, so the test polls
		// the open frames for a showing SignWindow.
		SignWindow.main(new String[0]);
		SignWindow window = await(() -> (SignWindow) Arrays.stream(Frame.getFrames())
				.filter(frame -> frame instanceof SignWindow && frame.isShowing()).findFirst().orElse(null));
		List<AbstractButton> buttons = find(window, AbstractButton.class);
		assertEquals(List.of("Signing", "Konnektor Konfig.", "2.Choose documents", "3.Place signature", "4.Sign",
				"5.Check signatures", "6.Save documents"), buttonTexts(window));
		// Index 2 is "2.Choose documents", so that step starts out selected.
		assertTrue(buttons.get(2).isSelected());
		// The last button's y within its parent, plus the parent's y, plus the configured
		// step6Height of 26 must come to 450, so the bottom edge of step 6 sits at 450 in the
		// parent's container.
		assertEquals(450, buttons.get(6).getParent().getY() + buttons.get(6).getY() + 26);

		AbstractButton connector = buttons.get(1);
		// The click is posted with invokeLater rather than run through edt, so handling it and
		// opening the dialog cannot hold the test thread; await then polls for a showing JDialog.
		SwingUtilities.invokeLater(() -> connector.dispatchEvent(
				new MouseEvent(connector, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JDialog dialog = await(() -> (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null));
		assertEquals("DlgConnectorConfig", find(dialog, JOptionPane.class).get(0).getMessage());
		// The dialog is disposed before its owner window so no window stays open for later tests.
		edt(() -> {
			dialog.dispose();
			window.dispose();
			return null;
		});
	}

	@Test
	void withoutSteps3And6TheNumberingStaysGapless() throws Exception {
		// With steps 3 and 6 switched off, the remaining steps are renumbered: "Sign" becomes 3
		// and "Check signatures" becomes 4.
		SignWindow window = edt(() -> new SignWindow(settings(false), new ComponentFactory()));
		assertEquals(List.of("Signing", "Konnektor Konfig.", "2.Choose documents", "3.Sign", "4.Check signatures"),
				buttonTexts(window));
		edt(() -> {
			window.dispose();
			return null;
		});
	}

	@Test
	void progressFillsTheBarsAndListsTheSignatures() throws Exception {
		List<SignatureItem> selected = new ArrayList<>();
		// The anonymous subclass records each item passed to selectSignature instead of acting on
		// it, so the test can see what a list selection hands on.
		SignWindow window = edt(() -> new SignWindow(settings(true), new ComponentFactory()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void selectSignature(SignatureItem item) {
				selected.add(item);
			}
		});
		SignProgressPanel panel = edt(() -> {
			// reset is called after the panel is added and before any bar is created. The last
			// constructor argument, 4, shows up later as the label text at index 5.
			SignProgressPanel progress = new SignProgressPanel(window, new ProgressOptions(), Color.WHITE, 4);
			window.getContentPane().add(progress);
			progress.reset();
			return progress;
		});
		// Two trackers, for A and B, each get an empty SignerMarker, and afterwards the header
		// label reads "Creating 2 Signatures".
		List<SignerProgress> trackers = edt(() -> List.of(panel.createProgressBar(new SignerMarker() {
		}, 0, "A"), panel.createProgressBar(new SignerMarker() {
		}, 1, "B")));
		assertEquals("Creating 2 Signatures", text(panel, 3));
		assertEquals("4", text(panel, 5));
		SignatureItem second = new SignatureItem();
		edt(() -> {
			for (SignerProgress tracker : trackers) {
				// Each tracker receives two records and reports steps 1 and 2. After that every
				// bar is at 100 percent and the label at index 7 reads 4, which is two trackers
				// times two.
				for (int step = 1; step <= 2; step++) {
					tracker.addRecord(new SignatureRecord(new byte[0], new byte[0]));
					tracker.onStep(step);
				}
			}
			return null;
		});
		for (JProgressBar bar : find(panel, JProgressBar.class)) {
			assertEquals(1.0, bar.getPercentComplete());
		}
		assertEquals("4", text(panel, 7));
		assertTrue(text(panel, 9).endsWith(" seconds"));
		assertEquals("0 seconds", text(panel, 13));

		// A reports false and B reports true, and the status stays "In progress". Only after A
		// later reports true does it read "OK".
		edt(() -> {
			trackers.get(0).onDone(false);
			trackers.get(1).onDone(true);
			return null;
		});
		assertEquals("In progress", text(panel, 2));
		edt(() -> {
			trackers.get(0).onDone(true);
			trackers.get(1).onSignatures(new SignatureItem[] { new SignatureItem(), second });
			((JList<?>) ((JScrollPane) panel.getComponent(15)).getViewport().getView()).setSelectedIndex(1);
			return null;
		});
		assertEquals("OK", text(panel, 2));
		assertTrue(panel.getComponent(15).isVisible());
		assertEquals(List.of(second), selected);

		// reset puts the count label back to "0" and the label at index 9 back to "...".
		edt(() -> {
			panel.reset();
			return null;
		});
		assertEquals("0", text(panel, 7));
		assertEquals("...", text(panel, 9));
		// close hides the panel and removes all of its progress bars, which the two asserts after
		// it confirm.
		edt(() -> {
			panel.close();
			window.dispose();
			return null;
		});
		assertFalse(panel.isVisible());
		assertTrue(find(panel, JProgressBar.class).isEmpty());
	}

	/**
	 * A child at this index that is not a JLabel throws ClassCastException, so every index used in
	 * these tests depends on the panel's child order.
	 */
	static String text(Container panel, int index) {
		return ((JLabel) panel.getComponent(index)).getText();
	}

	@Test
	void pageViewerChoosesAPageAndKeepsItsSize() throws Exception {
		byte[] pdf = TestPdfs.pdf("72 700 One", "72 700 Two", "72 700 Three");
		SignWindow window = edt(() -> new SignWindow(settings(true), new ComponentFactory()));
		// Zeroing the stored size lets the dialog take the 400 x 600 given to its constructor, and
		// that size is then saved on close.
		ViewSettings saved = window.getContext().getViewSettings();
		saved.setWidth(0);
		saved.setHeight(0);
		PageViewerDialog dialog = edt(() -> new PageViewerDialog(window, pdf, 400, 600, new ComponentFactory(),
				Color.WHITE, 20, 60, 4, 20510, window.getContext()));
		// The dialog is shown with invokeLater so the test thread is not held while it is open;
		// await waits until it is showing.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		await(() -> dialog.isShowing() ? dialog : null);
		List<AbstractButton> buttons = find(dialog, AbstractButton.class);
		JLabel label = find(dialog, JLabel.class).get(0);
		List<String> pages = new ArrayList<>();
		edt(() -> {
			pages.add(label.getText());
			// The trace starts on page 2. Button 0 gives page 1, and button 1 then stays on 1, so
			// stepping back stops at the first page. Button 2 gives 2, button 3 gives 3, and
			// button 2 then stays on 3, so stepping forward stops at the last page. Button 1
			// finally gives 2.
			for (int button : new int[] { 0, 1, 2, 3, 2, 1 }) {
				buttons.get(button).doClick();
				pages.add(label.getText().trim());
			}
			// Button 4 closes the dialog with page 2 chosen.
			buttons.get(4).doClick();
			return null;
		});
		assertEquals(List.of("  Page 2", "Page 1", "Page 1", "Page 2", "Page 3", "Page 3", "Page 2"), pages);
		assertEquals(2, dialog.getChosenPage());
		assertFalse(dialog.isShowing());
		// A new ViewContext reads the stored settings again and finds the 400 x 600 size the
		// dialog saved.
		ViewSettings reread = new ViewContext(null).getViewSettings();
		assertEquals(List.of(400, 600), List.of(reread.getWidth(), reread.getHeight()));

		// This dialog asks for 300 x 300 but opens 400 wide, so the saved size takes precedence
		// over the constructor arguments.
		PageViewerDialog next = edt(() -> new PageViewerDialog(window, pdf, 300, 300, new ComponentFactory(),
				Color.WHITE, 20, 60, 4, 30000, window.getContext()));
		assertEquals(400, next.getWidth());
		edt(() -> {
			next.dispatchEvent(new WindowEvent(next, WindowEvent.WINDOW_CLOSING));
			window.dispose();
			return null;
		});
		assertEquals(3, next.getChosenPage());
	}

	@Test
	void unreadablePdfAndMissingTexts() throws Exception {
		SignWindow window = edt(() -> new SignWindow(settings(true), new ComponentFactory()));
		// Bytes that are not a PDF make the constructor throw a ParseException at offset 0, and
		// edt delivers it wrapped in an ExecutionException.
		ExecutionException thrown = assertThrows(ExecutionException.class, () -> edt(() -> new PageViewerDialog(
				window, "no pdf".getBytes(), 0, 0, new ComponentFactory(), Color.WHITE, 20, 60, 4, 10000,
				window.getContext())));
		assertInstanceOf(java.text.ParseException.class, thrown.getCause());
		assertEquals(0, ((java.text.ParseException) thrown.getCause()).getErrorOffset());
		// For the id 12345, Messages.get returns the id's decimal text.
		assertEquals("12345", Messages.get(12345));
		edt(() -> {
			window.dispose();
			return null;
		});
	}
}
