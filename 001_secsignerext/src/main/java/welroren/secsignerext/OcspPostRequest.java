/*
 * Posts OCSP request bytes through HttpPostRequest with content type application/ocsp-request, the
 * given timeout and null for the remaining base arguments.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.net.MalformedURLException;

public class OcspPostRequest extends HttpPostRequest
{
  /** Posts an OCSP request. */
  public OcspPostRequest(
    String url,
    int httpTimeout,
    byte[] content
    )
    throws MalformedURLException,IOException,MissingSequenceException
  {
    super(url,httpTimeout,null,content,"application/ocsp-request",null);
  }
}
