/*
 * Wraps one OCSP response. parseResponse decodes the DER bytes with OcspResponse2, rejects
 * unsuccessful responses and responses with more than one certificate status, and copies the
 * status, its update times and the revocation reason into fields. Request time, nonce, errors,
 * certificates and the verified flag are filled only through their setters, so callers that check
 * or cache the response set them after parsing. The no-argument constructor leaves every field
 * empty with certStatus 2, for callers that fill the object through setters.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class OcspResponse
{
  //~ Methods

  //---------------------------------------------------------------------------
  public OcspResponse()
  {
  }

  //---------------------------------------------------------------------------
  public OcspResponse( byte[] response ) throws ParseException
  {
    // Any failure from parseResponse propagates, so no instance is created from bytes it rejects.
    parseResponse(response);
  }

  //---------------------------------------------------------------------------
  public void setNonce( byte[] nonce )
  {
    this.nonce = nonce;
  }

  //---------------------------------------------------------------------------
  public void parseResponse( byte[] responseBytes ) throws ParseException
  {
    // The raw bytes are stored before parsing, so getResponseBytes returns them even when parsing
    // below throws.
    this.responseBytes = responseBytes;

    // Resets the status to 2, the field's starting value, so a call that fails before the copy
    // below leaves 2 instead of a status from an earlier parse.
    certStatus = 2;
    {
      OcspResponse2 basicResponse;
      try
      {
        basicResponse = new OcspResponse2( responseBytes );
      } //
      catch( IOException e )
      {
        // Rewraps the IOException so callers handle one checked exception type for every parse
        // failure.
        throw new ParseException( "IOException when parsing OCSP response: " + e, 0 );
      }
      // Only status code 0 passes; any other code aborts before producedAt and basicResponse are
      // overwritten.
      if( basicResponse.getResponseStatusCode() != 0 )
        throw new ParseException( "OCSP response status: " + basicResponse.getResponseStatus(), 0 );
      producedAt = basicResponse.getProducedAt();
      this.basicResponse = basicResponse;

      // Just use the first response.
      OcspSingleResponse[] singleResponses = basicResponse.getCertStatuses();

      // producedAt and basicResponse already hold this response's values here, so rejecting
      // several statuses keeps them while certStatus stays 2.
      if( singleResponses.length > 1 ) throw new ParseException( "more than 1 status in OCSP", 0 );
      else
      {
        // These four values replace whatever was set earlier through the setters.
        certStatus    = singleResponses[0].getStatus( );
        thisUpdate    = singleResponses[0].getThisUpdate( );
        nextUpdate    = singleResponses[0].getNextUpdate( );
        revocationReason = singleResponses[0].getRevocationReason( );
      }
    }
  }

  //---------------------------------------------------------------------------
  public byte[] getResponseBytes()
  {
    return responseBytes;
  }

  //---------------------------------------------------------------------------
  public OcspResponse2 getBasicResponse()
  {
    return basicResponse;
  }

  //---------------------------------------------------------------------------
  public void setRequestTime( Date requestTime )
  {
    this.requestTime = requestTime;
  }

  //---------------------------------------------------------------------------
  public Date getRequestTime()
  {
    return requestTime;
  }

  //---------------------------------------------------------------------------
  public Date getProducedAt()
  {
    return producedAt;
  }

  //---------------------------------------------------------------------------
  public Date getThisUpdate()
  {
    return thisUpdate;
  }

  //---------------------------------------------------------------------------
  public int getCertStatus()
  {
    return certStatus;
  }

  //---------------------------------------------------------------------------
  public void setCertStatus( int certStatus )
  {
    this.certStatus = certStatus;
  }

  //---------------------------------------------------------------------------
  public void setNextUpdate( Date nextUpdate )
  {
    this.nextUpdate = nextUpdate;
  }

  //---------------------------------------------------------------------------
  public Date getNextUpdate()
  {
    return nextUpdate;
  }

  //---------------------------------------------------------------------------
  public void setRevocationReason( Integer revocationReason )
  {
    this.revocationReason = revocationReason;
  }

  //---------------------------------------------------------------------------
  public Integer getRevocationReason()
  {
    return revocationReason;
  }

  //---------------------------------------------------------------------------
  /** Returns the error messages collected for this response. */
  public List<String> getErrors()
  {
    return errors;
  }

  //---------------------------------------------------------------------------
  /** Sets the error messages for this response. */
  protected void setErrors( List<String> errors )
  {
    this.errors = errors;
  }

  //---------------------------------------------------------------------------
  public void setCertificates( List<OcspCertEntry> certificates )
  {
    this.certificates = certificates;
  }

  //---------------------------------------------------------------------------
  public List<OcspCertEntry> getCertificates()
  {
    return certificates;
  }

  //---------------------------------------------------------------------------
  public void setVerified( boolean verified )
  {
    this.verified = verified;
  }

  //---------------------------------------------------------------------------
  public boolean isVerified()
  {
    return verified;
  }

  //---------------------------------------------------------------------------
  /** Contains the DER encoded OCSP response sent from the server. */
  private byte[] responseBytes;
  /** The response parsed from the byte array. */
  private OcspResponse2 basicResponse;
  /** The request nonce. */
  private byte[] nonce;
  /** The time of the request. */
  private Date requestTime;
  private Date producedAt;
  private Date thisUpdate;
  private Date nextUpdate;
  /**
   * Boxed, so null means no reason has been assigned by parseResponse or setRevocationReason.
   */
  private Integer revocationReason;
  private int certStatus = 2;
  /**
   * Assigned only through setErrors; null until a caller supplies a list.
   */
  private List<String> errors;
  /** The OCSP certificates of this response. */
  private List<OcspCertEntry> certificates;
  /** True if the response has been verified. */
  private boolean verified;
}
