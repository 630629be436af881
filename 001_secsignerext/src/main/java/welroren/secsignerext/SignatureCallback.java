package welroren.secsignerext;

import java.util.List;

import welroren.secsignersigg.SignatureRecord;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Receives a reset request and the resulting signature records</p>
 *
 */
public interface SignatureCallback
{
	public void reset();
	/**
	 * Delivers the resulting signature records after a reset request.
	 */
	public void setRecords(List<SignatureRecord> result);
}
