package welroren.secsignerext;

/**
 * Looks up stored revocation infos by the request they answer.
 */
public interface RevocationSource {
	/**
	 * @return the info stored for the request, or null.
	 */
	RevocationInfo getResponseInfo(byte[] request);
}
