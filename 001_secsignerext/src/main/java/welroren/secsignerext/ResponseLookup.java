package welroren.secsignerext;

/** Interface implemented by the caches to look up OCSP responses.  */
public interface ResponseLookup
{
  //~ Methods
  /**
   * Allows to get a response stored in the cache, given the request
   * for which the response is needed. Implementors should return
   * <code>null</code> if no response is present in the cache.
   * @param request request used for searching in the cache
   * @return response for the specified request or <code>null</code> if no
   * response found
   */
  public byte[] getResponse(byte[] request);

}
