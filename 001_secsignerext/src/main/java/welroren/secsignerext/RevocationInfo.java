package welroren.secsignerext;

import java.util.Date;

/** Holds the result of a revocation status query. */
public class RevocationInfo
{
  private Date producedAt;
  private Date thisUpdate;
  private Date nextUpdate;
  private Date revocationTime;
  private Long revocationReason;
  private byte[] nonce;

  /** Getter for property producedAt. */
  public Date getProducedAt()
  {
    return producedAt;
  }

  /** Setter for property producedAt. */
  public void setProducedAt(
    Date producedAt)
  {
    this.producedAt = producedAt;
  }

  /** Getter for property thisUpdate. */
  public Date getThisUpdate()
  {
    return thisUpdate;
  }

  /** Setter for property thisUpdate. */
  public void setThisUpdate(
    Date thisUpdate)
  {
    this.thisUpdate = thisUpdate;
  }

  /** Getter for property nextUpdate. */
  public Date getNextUpdate()
  {
    return nextUpdate;
  }

  /** Setter for property nextUpdate. */
  public void setNextUpdate(
    Date nextUpdate)
  {
    this.nextUpdate = nextUpdate;
  }

  /** Getter for property revocationTime. */
  public Date getRevocationTime()
  {
    return revocationTime;
  }

  /** Setter for property revocationTime. */
  public void setRevocationTime(
    Date revocationTime)
  {
    this.revocationTime = revocationTime;
  }

  /** Getter for property revocationReason. */
  public Long getRevocationReason()
  {
    return revocationReason;
  }

  /** Setter for property revocationReason. */
  public void setRevocationReason(
    Long revocationReason)
  {
    this.revocationReason = revocationReason;
  }

  /** Getter for property nonce. */
  public byte[] getNonce()
  {
    return nonce;
  }

  /** Setter for property nonce. */
  public void setNonce( byte[] nonce )
  {
    this.nonce = nonce;
  }
}
