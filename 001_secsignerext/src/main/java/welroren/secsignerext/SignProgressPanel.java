/*
 * Fixed-layout panel that shows the progress of a signing run: status, number of signatures,
 * completed steps, time per step, elapsed and remaining time, and one progress bar per signer.
 * createProgressBar adds a bar and wraps it in a SignerProgress, which calls back advance,
 * finishIfDone, setSignatures and forwardEvent as its signer reports. reset shows the panel with
 * cleared figures, and close hides it and removes every bar and tracker. Timing starts at the
 * first completed step, so rates and estimates appear only from the second step on.
 */
package welroren.secsignerext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Implements the signature progress dialog</p>
 *
 */

public class SignProgressPanel
	extends JPanel
{
	private SignWindow host;
	/**
	 * The same entry labels the rate and serves as the plural seconds unit in formatDuration.
	 */
	private String rateUnit;
	/**
	 * Set once from itemCount; the remaining-time estimate counts down from it.
	 */
	private int totalSteps;
	private int completedSteps;
	private LinkedList<SignerProgress> progressTrackers = new LinkedList<SignerProgress>();
	/**
	 * Time of the first completed step, the reference for all rate figures.
	 */
	private long startTime;

	private JScrollPane listScroll;
	private JLabel hintLabel = new JLabel();
	private JList<SignatureItem> signatureList = new JList<SignatureItem>();

	private JLabel statusLabel = new JLabel();
	private JLabel countLabel = new JLabel();
	private JLabel currentLabel = new JLabel();
	private JLabel completedLabel = new JLabel();
	private JLabel rateLabel = new JLabel();
	private JLabel statusValue = new JLabel();
	private JLabel totalValue = new JLabel();
	private JLabel completedValue = new JLabel();
	private JLabel rateValue = new JLabel();	
	private JLabel elapsedValue = new JLabel();	
	
    private JLabel elapsedLabel = new JLabel();
    private ImageButton progressImage;
    private JLabel remainingLabel = new JLabel();
    private JLabel remainingValue = new JLabel();	
	
	/**
	 * Constructor.
	 * @param owner SignWindow
	 * @param options ProgressOptions
	 * @param textColor Color
	 * @param itemCount int
	 */
	public SignProgressPanel(SignWindow owner, ProgressOptions options,
			Color textColor, 
			int itemCount) 
	{
		totalSteps = itemCount;
	    host = owner;
	    rateUnit = translate(10340009);
	    setBackground(textColor);
	    setLayout(null);
	    // Equal minimum, preferred and maximum sizes fix the panel at 584 by 450 for the enclosing
	    // layout, while children use absolute bounds.
	    setMinimumSize(new Dimension(584, 450));
	    setPreferredSize(new Dimension(584, 450));
	    setMaximumSize(new Dimension(584, 450));
	    ComponentFactory components = owner.getContext().getApplication().getComponents();
	    
	    Font font = components.scaleFont(new Font("Dialog", Font.PLAIN, 12));
	    setLayout(null);
	    progressImage = components.createImageButton("gfx/h_signprogress.gif",
	    	        translate(10340000), 191, 647, 36);
	    progressImage.setLocation(0, 0);
	    progressImage.setFont(font);
	    add(progressImage);
	    
	    // Rows are 17 pixels apart from y 38, with captions at x 15 or 30 and values at x 290.
	    add(statusLabel);
	    statusLabel.setFont(font);
	    statusLabel.setBounds(15, 38, 136, 17);
	    
	    add(statusValue);
	    statusValue.setFont(font);
	    statusValue.setBounds(290, 38, 136, 17);
	    
	    add(countLabel);
	    countLabel.setFont(font);
	    countLabel.setBounds(15, 55, 400, 17);
	    
	    add(currentLabel);
	    currentLabel.setFont(font);
	    currentLabel.setBounds(30, 72, 250, 17);
	    
	    add(totalValue);
	    totalValue.setBounds(290, 72, 136, 17);
	    totalValue.setFont(font);

	    add(completedLabel);
	    completedLabel.setFont(font);
	    completedLabel.setBounds(30, 89, 250, 17);
	    
	    add(completedValue);
	    completedValue.setBounds(290, 89, 136, 17);
	    completedValue.setFont(font);
	    
	    add(rateLabel);
	    rateLabel.setFont(font);
	    rateLabel.setBounds(30, 106, 250, 17);
	    
	    add(rateValue);
	    rateValue.setBounds(290, 106, 136, 17);
	    rateValue.setFont(font);

	    add(elapsedLabel);
	    elapsedLabel.setFont(font);
	    elapsedLabel.setBounds(30, 123, 250, 17);
	    
	    add(elapsedValue);
	    elapsedValue.setBounds(290, 123, 136, 17);
	    elapsedValue.setFont(font);

	    add(remainingLabel);
	    remainingLabel.setBounds(30, 140, 250, 17);
	    remainingLabel.setFont(font);

	    add(remainingValue);
	    remainingValue.setBounds(290, 140, 170, 17);
	    remainingValue.setFont(font);
	    
	    add(hintLabel);
	    hintLabel.setFont(font);
	    hintLabel.setBounds(30, 185, 500, 17);
		hintLabel.setText(translate(10340015));
		// Hint and signature list stay hidden until setSignatures delivers items.
		hintLabel.setVisible(false);
		
		signatureList.addListSelectionListener(new SignatureSelectionListener());
	    listScroll = new JScrollPane();
	    listScroll.setBounds(30, 210, 500, 60);
	    listScroll.setViewportView(signatureList);
	    signatureList.setLayoutOrientation(JList.VERTICAL);
		listScroll.setVisible(false);
	    
	    add(listScroll);
	    
	    statusLabel.setText(translate(10340001));
	    countLabel.setText(translate(10340002));
	    currentLabel.setText(translate(10340003));
	    completedLabel.setText(translate(10340004));
	    rateLabel.setText(translate(10340005));
	    statusValue.setText(translate(10340006));
	    remainingLabel.setText(translate(10340007));
	    elapsedLabel.setText(translate(10340014));
	}

	/**
	 * Each bar goes at y 160 + 17 * standIndex, e.g. y 194 for standIndex 2, with its caption
	 * numbered standIndex + 1; the maximum of 1 holds until SignerProgress.onStep sets it to its
	 * record count.
	 */
	public SignerProgress createProgressBar(SignerMarker signer, int standIndex, 
			String name) 
	{
		JProgressBar bar = new JProgressBar();
		bar.setForeground(new Color(53,59,135));
		bar.setBackground(this.getBackground());
		bar.setBounds(30, 160 + standIndex * 17, 400, 15);
		bar.setValue(0);
		bar.setMaximum(1);
		bar.setString(translate(10280102)
			+ " " + (1+standIndex));
		bar.setStringPainted(true);
		add(bar);
		SignerProgress tracker =
			new SignerProgress(signer, name, this, bar);
		progressTrackers.add(tracker);
		
		// Update the signature count
		int count = progressTrackers.size();
		countLabel.setText(translate(10340002)
		          + count + " " + translate(count == 1 ? 10280102
		        		  : 10280111));

		return tracker;
	}
    public void forwardEvent(ProgressEvent progress) {
		host.handleEvent(progress);
	}
    /**
     * Example: at the third completed step, 8000 ms after the first, secondsPerStep is 8000 /
     * (1000 * 2) = 4, shown as "4"; with 10 total steps, 28 seconds remain and 12 are shown as
     * elapsed.
     */
    public void advance() {
    	completedSteps++;
		// The first completed step only starts the clock, because no interval can be measured yet.
		if (completedSteps < 2) {
    		startTime = System.currentTimeMillis();
    	}
		else {
    		long duration = System.currentTimeMillis() - startTime;
			// Divides by completedSteps - 1 because the measured span runs from the first
			// completion to the current one.
			double secondsPerStep = (double) duration/(1000 * (completedSteps-1));
        	DecimalFormat formatter = new DecimalFormat("###.#");
    		String rateString = formatter.format(secondsPerStep);
    		rateValue.setText(rateString + " " + rateUnit);

    		// Remaining/Expected
        	double remaining = 
        		secondsPerStep * (totalSteps - completedSteps);
        	remainingValue.setText
        		(formatDuration((long)remaining));

    		// Elapsed
        	double totalTime = 
        		completedSteps * secondsPerStep;
        	elapsedValue.setText
        		(formatDuration((long)totalTime));
    	}
    	completedValue.setText(String.valueOf(completedSteps));
		
    }
    public void setSignatures(SignatureItem[] signatures) {
    	signatureList.setListData(signatures);
		hintLabel.setVisible(true);
		listScroll.setVisible(true);
	}
    /**
     * 3725 seconds give 1 hour and 2 minutes with the seconds dropped, and 75 give 1 minute and 15
     * seconds; hour and minute parts end in a space, and negative input yields a separate message.
     */
    private final String formatDuration(long seconds) {
    	if (seconds < 0)
    		return translate(24070008);
    	long minutes = seconds/60;
    	long hours = minutes/60;
    	String result = "";
    	if (hours > 0) {
    		String hourSingle = translate(10340010);
        	String hourPlural = translate(10340011);
    		result += hours + " " + (hours == 1 ? hourSingle : hourPlural);
    		result = result + " ";
    	}
    	// Only the minutes within the current hour
    	long restMinutes = minutes % 60;
    	if (restMinutes > 0) {
    		String minuteSingle = translate(10340012);
        	String minutePlural = translate(10340013);
    		result += restMinutes + " " + (restMinutes == 1 ? minuteSingle : minutePlural);
    		result = result + " ";
    	}
    	// Seconds are shown only below one hour; zero seconds are still shown as "0" with the
    	// plural unit when nothing else was written.
    	if (hours <= 0) {
    		seconds = seconds%60;
    		if (seconds > 0 || result.isEmpty()) {
        		String secondSingle = translate(10340008);
        		result += 
        			seconds + " " + (seconds == 1 ? secondSingle : rateUnit);
    		}
    	}
    	return result;
    }
    
    /**
     * Any tracker not yet done stops the check; with no trackers at all, the status becomes OK at
     * once.
     */
    public void finishIfDone() {
		for (SignerProgress tracker : progressTrackers) {
			// If one isn't done yet, quit
			if (!tracker.isDone())
				return;
		}
		
		// If all are done, finish
		statusValue.setText("OK");
	}
	/**
	 * Takes each bar off this panel before clearing the list, so later bars and counts start
	 * fresh.
	 */
	private final void removeTrackers() {
		for (SignerProgress tracker : progressTrackers) {
	    	tracker.detachBar(this);
		}
		progressTrackers.clear();
	}
	/**
	 * Clears the figures and completedSteps but keeps the trackers; startTime is set again at the
	 * next first step.
	 */
	public void reset()
			{
		totalValue.setText(String.valueOf(totalSteps));
		completedValue.setText("0");
		rateValue.setText("...");
		elapsedValue.setText("...");
		remainingValue.setText("...");
		completedSteps = 0;
		host.resetProgress();

		setVisible(true);
		host.validate();
	}

	public void close() {
		setVisible(false);

		// Close all progress bars
		removeTrackers();
		host.closeProgress();
	}
	public static String translate(int entry) {
		return Messages.get(entry);
	}
	/**
	 * Passes the selected item to the host; JList reports null when the selection is cleared.
	 */
	class SignatureSelectionListener
		implements ListSelectionListener
	{
	    @Override
	    public void valueChanged(ListSelectionEvent e) {
	    	host.selectSignature(signatureList.getSelectedValue());
	    }
	}
}
