/*
 * Sends DER encoded OCSP request bytes through HttpRequest with content type
 * application/ocsp-request, passing the caller's proxy, timeouts and retry count.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.net.MalformedURLException;

public class OcspHttpRequest extends HttpRequest
{
  public OcspHttpRequest(
    String url,
    ProxyConfig proxyConfig,
    int socketTimeOut,
    int connectTimeOut,
    int maxTryCnt,
    byte[] requestData)
    throws MalformedURLException,IOException
  {
    super(url,proxyConfig,socketTimeOut,connectTimeOut,null,false,maxTryCnt,null,requestData,"application/ocsp-request",false);
  }
}
