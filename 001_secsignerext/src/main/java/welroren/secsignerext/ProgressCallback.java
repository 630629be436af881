package welroren.secsignerext;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Receives progress counts</p>
 */
public interface ProgressCallback 
{
	/**
	 * Receives the current progress count.
	 */
	public void onProgress(int count);
}
