/*
 * Keeps one OCSP response, CRL and revocation info per request, each in its own map keyed by the
 * request bytes wrapped in BinaryValue2. putResponse and putCrl replace an entry only when the new
 * one is not older by producedAt or thisUpdate, while putResponseInfo always overwrites. Lookups
 * with the same request bytes return the stored entry or null.
 */
package welroren.secsignerext;

import java.text.ParseException;
import java.util.HashMap;

/** <p>Stores OCSP responses, CRLs and revocation infos by request.</p> */
public class OcspResponseCache
  implements ResponseLookup, RevocationSource
{

  public void putResponse(byte[] request, byte[] response)
    throws ParseException
  {
    BinaryValue2 key = new BinaryValue2( request );
    byte[] oldResponseBytes = responses.get( key );
    // A first response for a request is stored without parsing or status check; both happen only
    // when an entry already exists.
    if( null != oldResponseBytes )
    {
      OcspResponse2 oldResponse;
      OcspResponse2 newResponse;
      OcspCertId ocspCertId;
      try
      {
        oldResponse = new OcspResponse2(oldResponseBytes);
        newResponse = new OcspResponse2(response);
        // This exception is caught by the catch below, logged and rethrown with the "Cannot parse"
        // prefix.
        if( newResponse.getResponseStatusCode() != 0 )
          throw new ParseException("OCSP response status: "+newResponse.getResponseStatus(),0);
        // A non-successful old response has no status to compare and is replaced.
        ocspCertId = oldResponse.getResponseStatusCode() != 0 ? null : oldResponse.getCertStatuses()[0].getCertId();
      }
      catch( Exception e )
      {
        Logger.exception( e );
        throw new ParseException("Cannot parse the supplied OCSP response: "+e,0);
      }
      // A null id means the old response was unsuccessful, so the new one replaces it without
      // comparing times.
      if( null == ocspCertId )
      {
        Logger.info("The supplied OCSP response produced at "+newResponse.getProducedAt()+
          " replaces the previous OCSP response with status "+oldResponse.getResponseStatus()+".");
      }
      else if( oldResponse.getProducedAt().after( newResponse.getProducedAt() ) )
      {
        // Only a strictly newer old response is kept: old produced at t=5 and new at t=3 keeps the
        // old one, while equal times fall through to replacement.
        Logger.info("Ignoring the supplied OCSP response produced at "+newResponse.getProducedAt()+
          " since we already have an OCSP response produced at "+oldResponse.getProducedAt()+
          " for the same certificate with SN="+ocspCertId.getSerialNumber()+".");
        return;
      }
      else
      {
        Logger.info("The supplied OCSP response produced at "+newResponse.getProducedAt()+
          " replaces the previous OCSP response produced at "+oldResponse.getProducedAt()+
          " for the same certificate with SN="+ocspCertId.getSerialNumber()+".");
      }
    }
    responses.put( key, response );
  }

  public void putCrl(byte[] request, X509Crl crl)
  {
    BinaryValue2 key = new BinaryValue2( request );
    X509Crl oldCrl = crls.get( key );
    if( null != oldCrl )
    {
      CrlTbsList oldTbsList = oldCrl.getTbsList();
      CrlTbsList newTbsList = crl.getTbsList();
      // Same rule on thisUpdate: an old list with t=5 beats a new one with t=3, but equal times
      // replace the old list.
      if( oldTbsList.getThisUpdate().after( newTbsList.getThisUpdate() ) )
      {
        Logger.info("Ignoring the supplied CRL having this update "+newTbsList.getThisUpdate()+
          " since we already have a CRL having this update "+oldTbsList.getThisUpdate()+
          " for the same certificate.");
        return;
      }
      else
      {
        Logger.info("The supplied CRL having this update "+newTbsList.getThisUpdate()+
          " replaces the previous CRL having this update "+oldTbsList.getThisUpdate()+
          " for the same certificate.");
      }
    }
    crls.put(key,crl);
  }

  @Override
  public byte[] getResponse(byte[] request)
  {
    BinaryValue2 key = new BinaryValue2( request );
    return responses.get( key );
  }

  public byte[][] getAllResponses()
  {
    // Order follows HashMap iteration, which is unspecified and unrelated to insertion order.
    return responses.values().toArray(new byte[0][]);
  }

  public X509Crl[] getAllCrls()
  {
    return crls.values().toArray(new X509Crl[0]);
  }

  private HashMap<BinaryValue2,byte[]> responses = new HashMap<BinaryValue2,byte[]> ();
  private HashMap<BinaryValue2,X509Crl> crls = new HashMap<BinaryValue2,X509Crl> ();

  /** Revocation infos stored by request. */
  private HashMap<BinaryValue2,RevocationInfo> responseInfos =
    new HashMap<BinaryValue2,RevocationInfo> ();

  public void putResponseInfo(byte[] request, RevocationInfo info)
  {
    // Unlike putResponse and putCrl, an existing info is overwritten without any time comparison.
    responseInfos.put(new BinaryValue2 (request),info);
  }

  @Override
  public RevocationInfo getResponseInfo(byte[] request)
  {
    return responseInfos.get(new BinaryValue2 (request));
  }

}
