/*
 * Connects one signer's ProgressListener callbacks to its own progress bar and to the shared
 * SignProgressPanel, and collects that signer's signature records. Steps update the bar against
 * the records added so far and advance the panel's timing, while events, completion and signature
 * lists go on to the panel.
 */
package welroren.secsignerext;

import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JProgressBar;

import welroren.secsignersigg.SignatureRecord;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Routes the progress messages of one signer to its progress bar and the progress panel</p>
 *
 */
public class SignerProgress
	implements ProgressListener
{
	private SignerMarker signer;
	private LinkedList<SignatureRecord> records = new LinkedList<SignatureRecord>();
	private String label;
	private SignProgressPanel panel;
	private JProgressBar progressBar;
	private boolean done;
	
	public SignerProgress(
			SignerMarker signer,		
			String label, 
			SignProgressPanel panel, 
			JProgressBar progressBar) {
		this.label = label;
		this.signer = signer;
		this.panel = panel;
		this.progressBar = progressBar;
	}
	public void addRecord(SignatureRecord signature) {
		records.add(signature);
	}
	public SignerMarker getSigner() {
		return signer;
	}
	/**
	 * Returns a new array, so callers cannot change the internal list through it.
	 */
	public SignatureRecord[] getRecords() {
		return records.toArray(new SignatureRecord[0]);
	}
	public String getLabel() {
		return label;
	}
	@Override
	public void onEvent(ProgressEvent progress) {
		// Just pass the event down to display it
		panel.forwardEvent(progress);
	}
	/**
	 * The maximum is the number of records added so far; with 4 records and count 2 the bar shows
	 * half full.
	 */
	@Override
	public void onStep(int count) {
		int total = records.size();
		progressBar.setMaximum(total);
		progressBar.setValue(count);

		// Update the progress panel's time data
		panel.advance();
	}
	@Override
	public void onDone(boolean success) {
		// Holds the success flag, so a failed signer stays not done and keeps the panel from
		// showing OK.
		this.done = success;
		panel.finishIfDone();
	}
	@Override
	public void onSignatures(SignatureItem[] signatures) {
		panel.setSignatures(signatures);
	}
	public boolean isDone() {
		return done;
	}
	/**
	 * Removes the bar from the given container, which is the panel the bar was added to.
	 */
	public void detachBar(Container panel) {
		panel.remove(progressBar);
	}
}
