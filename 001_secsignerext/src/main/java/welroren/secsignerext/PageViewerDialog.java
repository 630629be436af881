/*
 * Modal dialog that shows a PDF document page by page so the user can choose the page for a
 * signature's position. Both constructors hand off to setUp. It sizes the window from a saved
 * size, from the passed maxima or from a default. It then builds a navigation bar above a
 * scrollable DocumentView and opens at the page and position packed into miniIcon. The navigation
 * buttons move pageView and copy the zero-based index it returns into pageIndex and the label. OK
 * or closing the window runs onClose, which saves the window size, stores the selected page for
 * getChosenPage and hides the dialog.
 */
package welroren.secsignerext;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Klasse zur Implementierung der Dialogbox zur grafischen Auswahl der Seite für die
 * 				Signaturpositionierung</p>
 * 				
 * <p>Custom component for viewing PDF documents</p>
 *
 */
public class PageViewerDialog 
	extends JDialog
	implements ActionListener
{
	/**
	 * setUp styles these buttons through the ComponentFactory and registers this dialog as their
	 * listener, so actionPerformed tells them apart by object identity.
	 */
	private ActionButton firstButton = new ActionButton();
	private ActionButton prevButton = new ActionButton();
	private ActionButton nextButton = new ActionButton();
    private ActionButton lastButton = new ActionButton();
    private ActionButton okButton = new ActionButton();
    
    private JLabel pageLabel = new JLabel();
    private DocumentView pageView;
    /**
     * Zero-based index of the page shown, always taken from the return value of pageView's
     * navigation calls rather than counted here.
     */
    private int pageIndex;
    /**
     * Set only in onClose from pageView.selectPage, so it stays 0 until the dialog has been closed
     * once.
     */
    private int chosenPage;
    /**
     * Source of the saved ViewSettings, read in setUp for the starting size and written and
     * persisted in onClose.
     */
    private ViewContext settings;

    public PageViewerDialog(Frame owner, byte[] document, int maxWidth, 
			int maxHeight, ComponentFactory components, Color textColor, int hint, 
			int hintWidth, int margin, int miniIcon, ViewContext viewContext) throws ParseException {
    	// The true flag makes the dialog modal, so a caller's setVisible(true) blocks until
    	// onClose hides it again.
    	super(owner, "Viewer", true);
    	setUp(document, maxWidth, maxHeight, components, textColor, hint, hintWidth, 
    			margin, miniIcon, viewContext);
    }

    public PageViewerDialog(Dialog owner, byte[] document, int maxWidth, 
			int maxHeight, ComponentFactory components, Color textColor, int hint, 
			int hintWidth, int margin, int miniIcon, ViewContext viewContext) throws ParseException {
        super(owner, "Viewer", true);
        setUp(document, maxWidth, maxHeight, components, textColor, hint, hintWidth, 
        		margin, miniIcon, viewContext);
    }
    
    /**
     * Shared by both constructors; a PdfException from DocumentView is turned into the
     * ParseException that makes the constructor fail.
     */
    private final void setUp(byte[] document, int maxWidth, 
			int maxHeight, ComponentFactory components, Color textColor, int hint, 
			int hintWidth, int margin, int miniIcon, 
			ViewContext viewContext) throws ParseException
    {
    	settings = viewContext;
    	
		components.configureButton(firstButton, "|<", 60);
    	components.configureButton(prevButton, "<<", 60);
		components.configureButton(nextButton, ">>", 60);
    	components.configureButton(lastButton, ">|", 60);
    	components.configureButton(okButton, "OK", 60);
    	int fullWidth;
    	int viewWidth;
    	int viewHeight;
    	int fullHeight;
    	
    	ViewSettings viewSettings = settings.getViewSettings();
    	fullWidth = viewSettings.getWidth();
    	// A positive width saved at an earlier close wins over maxWidth, and the 510 default
    	// applies only when both are zero or negative.
    	boolean userDefined = fullWidth > 0;
    	if (userDefined) {
    		Logger.info("Setting the width of the PDF annotation positioning dialog to " + 
    				fullWidth + " as chosen by the user during the previous call.");
    	}
    	else if (maxWidth > 0) {
			fullWidth = maxWidth;
    		Logger.info("Setting the width of the PDF annotation positioning dialog to " + 
    				maxWidth + " according to the properties.");
        }
        else {
        	fullWidth = 510;
    		Logger.info("Setting the width of the PDF annotation positioning dialog to the default of " + 
    				fullWidth + ".");
        }
		// The page area is 18 pixels narrower than the window and about 1.414 times as tall as
		// wide; with the 510 default this is 492 by 695 (492 * 1.414 = 695.688, truncated).
		viewWidth = fullWidth - 18;		
		viewHeight = (int)(viewWidth*1.414F);
		// Depends on the height configureButton gave the button; it only matters when the height
		// is calculated below.
		int buttonsHeight = prevButton.getHeight() + 10;
		
    	fullHeight = viewSettings.getHeight();
    	// Same precedence as for the width: saved height, then maxHeight, then a value derived
    	// from the page area.
    	userDefined = fullHeight > 0;
    	if (userDefined) {
    		Logger.info("Setting the height of the PDF annotation positioning dialog to " + 
    				fullHeight + " as chosen by the user during the previous call.");
    	}
    	else if (maxHeight > 0) {
			fullHeight = maxHeight;
    		Logger.info("Setting the height of the PDF annotation positioning dialog to " + 
    				fullHeight + " according to the properties.");
        }
        else {
        	// For the default width this is 695 + buttonsHeight + 38.
        	fullHeight = viewHeight + buttonsHeight + 38;
    		Logger.info("Setting the height of the PDF annotation positioning dialog to the calculated value of " + 
    				fullHeight + ".");
        }
		// The dialog is placed at x 100, y 0 and stays hidden until the caller shows it.
		setBounds(100, 0, fullWidth, fullHeight);
		setVisible(false);

        // Prepare the content pane
    	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().setBackground(Color.GRAY);
        
        // Create the navigation bar
        JPanel navigationPanel = new JPanel();
        navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.LINE_AXIS));
        // A Short.MAX_VALUE width lets BoxLayout stretch the bar across the dialog, while the
        // 20-pixel cap keeps it from growing taller.
        navigationPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
        getContentPane().add(navigationPanel);
        navigationPanel.add(firstButton);
        navigationPanel.add(prevButton);
       	// The text starting at page 1 is overwritten by goToPage further down once the real start
       	// page is known.
       	pageLabel.setBounds(150, 5, 80, prevButton.getHeight());
        pageLabel.setText("  " + Messages.get(10400008) + " 1");
        pageLabel.setHorizontalTextPosition(JLabel.CENTER);
        pageLabel.setFont(components.scaleFont(new Font("Dialog", Font.BOLD, 12)));
        pageLabel.setBackground(textColor);
		navigationPanel.add(pageLabel);
        navigationPanel.add(nextButton);
        navigationPanel.add(lastButton);
    	// Glue pushes the OK button to the right edge, away from the navigation buttons.
    	navigationPanel.add(Box.createHorizontalGlue());
        navigationPanel.add(okButton);
        
        // A horizontal line
        JPanel linePanel = new JPanel();
        linePanel.setBackground(Color.BLACK);
        // Equal minimum and maximum heights of 1 make this a one-pixel black separator line.
        linePanel.setMinimumSize(new Dimension(Short.MAX_VALUE, 1));
        linePanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 1));
        linePanel.setLayout(null);
        getContentPane().add(linePanel);

        // Calculate position for current page of the signature
        int chosenPage = miniIcon / 10000;
        int chosenPageX = (miniIcon - 10000*chosenPage) / 100;
        int chosenPageY = miniIcon - 10000*chosenPage - 100*chosenPageX;
        
        // Create the page view
		try {
			pageView = new DocumentView(document, viewWidth, 
					viewHeight, hint, hintWidth,
					margin);
		} catch (PdfException e) {
			// Keeps the PDF error's message and offset in the ParseException.
			throw new ParseException(e.getMessage(), e.getErrorOffset());
		}
        pageView.setPosition(chosenPageX, chosenPageY);

        // Position the current page of the signature
        goToPage(chosenPage-1);

        // Put the viewer in a scrollable panel
	    JScrollPane scroll = new JScrollPane();
	    scroll.getViewport().setView(pageView);
	    // The preferred size equals the computed page size; larger content scrolls.
	    scroll.setPreferredSize(new Dimension(viewWidth, viewHeight));
	    getContentPane().add(scroll);

	    firstButton.addActionListener(this);
	    prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        lastButton.addActionListener(this);
        okButton.addActionListener(this);
        
        // Close the document if the window is closed
		addWindowListener(new WindowAdapter() {
		    @Override
		    public void windowClosing(WindowEvent event) {
		    	onClose();
		    }
		});
		
        getContentPane().repaint();    		
    }
    
    
    @Override
    public void actionPerformed(ActionEvent evt) {
    	Object source = evt.getSource();
    	if (source == firstButton) {
    		goFirst();
    	}
    	else if (source == prevButton) {
    		goPrevious();
    	}
    	else if (source == nextButton) {
    		goNext();
    	}
    	else if (source == lastButton) {
    		goLast();
    	}
    	else if (source == okButton) {
    		onClose();
    	}
    }
    
    /**
     * Each navigation method stores the index pageView returns and shows it counted from 1 in the
     * label.
     */
    private final void goFirst() {
    	pageIndex = pageView.firstPage();
    	pageLabel.setText("  " + Messages.get(10400008) + " " + (1+pageIndex));
    }
    private final void goPrevious() {
    	pageIndex = pageView.previousPage();
    	pageLabel.setText("  " + Messages.get(10400008) + " " + (1+pageIndex));
    }
    private final void goNext() {
    	pageIndex = pageView.nextPage();
    	pageLabel.setText("  " + Messages.get(10400008) + " " + (1+pageIndex));
    }
    private final void goLast() {
    	pageIndex = pageView.lastPage();
    	pageLabel.setText("  " + Messages.get(10400008) + " " + (1+pageIndex));
    }
    private final void goToPage(int pageIndex) {
    	this.pageIndex = pageView.goToPage(pageIndex);
    	pageLabel.setText("  " + Messages.get(10400008) + " " + (1+this.pageIndex));
    }
    /**
     * Stores the current window size so the next dialog opens at it, then hands the shown page
     * back to pageView counted from 1 before closing the view and hiding the dialog.
     */
    private final void onClose() {
		ViewSettings viewSettings = settings.getViewSettings();
		viewSettings.setHeight(getHeight());
		viewSettings.setWidth(getWidth());
		settings.persist();

		// Get currently displayed page as the chosen one
		chosenPage = pageView.selectPage(pageIndex+1);
		
		// Close the page view
		pageView.close();
		
		// Hide the viewer dialog
    	setVisible(false);
    }
    /**
     * Meaningful only after onClose, which releases the blocked modal setVisible call.
     */
    public int getChosenPage() {
    	return chosenPage;
    }
}
