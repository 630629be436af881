/*
 * Holds the four values that identify one certificate in OCSP: hash algorithm, issuer name hash,
 * issuer key hash and serial number. Equality compares all four by content, and the hash code uses
 * only the serial number, which equality also compares.
 */
package welroren.secsignerext;

import java.math.BigInteger;
import java.util.Arrays;

public class OcspCertId
{
  //~ Constructors

  public OcspCertId( AlgorithmIdentifier hashAlgorithm,
                        byte[] issuerNameHash,
                        byte[] issuerKeyHash,
                        BigInteger serialNumber )
  {
    this.hashAlgorithm = hashAlgorithm;
    this.issuerNameHash = issuerNameHash;
    this.issuerKeyHash = issuerKeyHash;
    this.serialNumber = serialNumber;
  }

  //~ Methods
  public AlgorithmIdentifier getHashAlgorithm()
  {
    return hashAlgorithm;
  }

  public byte[] getIssuerNameHash()
  {
    return issuerNameHash;
  }

  public byte[] getIssuerKeyHash()
  {
    return issuerKeyHash;
  }

  public BigInteger getSerialNumber()
  {
    return serialNumber;
  }

  @Override
  public boolean equals( Object o )
  {
    if( !(o instanceof OcspCertId) ) return false;
    {
      OcspCertId other = (OcspCertId)o;
      // The algorithm OIDs are compared through matches on the other side's encoded octets, and
      // the two hash arrays element by element, so separate arrays with the same bytes still
      // match.
      return hashAlgorithm.getAlgorithm().matches(other.getHashAlgorithm().getAlgorithm().getOctets())
             && Arrays.equals( this.issuerNameHash, other.issuerNameHash )
             && Arrays.equals( this.issuerKeyHash, other.issuerKeyHash )
             && this.serialNumber.equals( other.serialNumber );
    }
  }

  @Override
  public int hashCode()
  {
    // Equal instances have equal serial numbers, so this agrees with equals; intValue keeps only
    // the low 32 bits, e.g. serials 1 and 2^32+1 both give 1.
    return serialNumber.intValue();
  }

  @Override
  public String toString()
  {
    return "hashAlg=" + getHashAlgorithm().getAlgorithm()
        + ", issuerNameHash=" + ByteArrayFormatter.format( getIssuerNameHash() )
        + ", issuerKeyHash=" + ByteArrayFormatter.format( getIssuerKeyHash() )
        + ", serNum=" + getSerialNumber();
  }

  private AlgorithmIdentifier hashAlgorithm;
  private byte[] issuerNameHash;
  private byte[] issuerKeyHash;
  private BigInteger serialNumber;
}
