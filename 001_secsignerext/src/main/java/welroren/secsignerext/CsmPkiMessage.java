package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;

/**
 *  CMP like PKIMessages used by the D-Trust CSM. They have an additional
 *  certificate list attached to them. It is marked as "[1]" (tagged with 1)
 *  and has been added between the body and the signature.
 */
public class CsmPkiMessage extends Asn1Node implements Asn1Encodable
{
  /** Creates a new certification request message. The hash returned by
    getProtectedPartHash() has to be signed by the caller. The signature is
    then added with setSignature(byte[]). */
  public CsmPkiMessage(
   // The certificate of the sender.
    X509Certificate senderCert,
   // DN of the new key pair.
    String subject,
   // The certReqId of the CertRequest.
    BigInteger certReqId,
   // Issuer DN of the new key pair.
    X500Name issuer,
   // The OID of the authorization class for the CSM access.
    String authClassOid,
   // The authorization object for the CSM access.
    String authObject,
   // The OIDs of the CSM access attributes.
    String[] authAttrOids,
   // The public key of the new key pair.
    EcPublicPoint publicPoint,
   // A request note.
    String requestNote,
   // A password that can be used to revoke the newly created certificate.
    String revocationPassword)
  {
    this(senderCert,null);

    // body ::= CHOICE cr
    Asn1Sequence cr = new Asn1Sequence(true);
    Asn1Tagged body=new Asn1Tagged(cr,2,false);
    messageBody.insert(body,1);

    { // CertReqMsg
      Asn1Sequence certReqMsg = new Asn1Sequence(true);
      cr.add(certReqMsg);
      { // CertRequest
        Asn1Sequence certRequest = new Asn1Sequence(true);
        certReqMsg.add(certRequest);
        certRequest.add(new Asn1Integer(certReqId)); // certReqId
        { // CertTemplate
          Asn1Sequence certTemplate = new Asn1Sequence(true);
          certRequest.add(certTemplate);
          { // signature algorithm
            AlgorithmIdentifier signatureAi =
             new AlgorithmIdentifier(Asn1Oids.getInstance(Asn1Oids.SIGNATURE_ALG),null);
            certTemplate.add
             (new Asn1Tagged(signatureAi,2,true));
          }
          { // subject
            X500Name subjectName = new X500Name();
            subjectName.setName(subject);
            certTemplate.add(new Asn1Tagged(subjectName,3,false));
          }
          { // issuer
            certTemplate.add(new Asn1Tagged(issuer,5,false));
          }
          { // publicKey
            Asn1Sequence publicKeyInfo = new Asn1Sequence(true);
            { // algorithm
              publicKeyInfo.add(new AlgorithmIdentifier(Asn1Oids.getInstance(Asn1Oids.PUBLIC_KEY_ALG),Asn1Null.INSTANCE));
            }
            { // subjectPublicKey
              Asn1Sequence keyValueInfo = new Asn1Sequence(true);
              keyValueInfo.add(new Asn1Integer(publicPoint.getX()));
              keyValueInfo.add(new Asn1Integer(publicPoint.getY()));
              publicKeyInfo.add(new Asn1BitString((byte)0,keyValueInfo.getEncoded()));
            }
            certTemplate.add
             (new Asn1Tagged(publicKeyInfo,6,true));
          }
          { // Controls
            Asn1Sequence controls = new Asn1Sequence(true);
            certTemplate.add
             (new Asn1Tagged(controls,9,true));
            { // D-Trust specific header for CSM access
              controls.add
               (new CsmAuthInfo(authAttrOids,(byte[][])null,authClassOid,authObject));
            }
            { // D-Trust specific request note
              controls.add
               (new CsmRequestNote(requestNote));
            }
            { // D-Trust specific revocation password
              controls.add
               (new AuthorityRevocationPassword(revocationPassword));
            }
            { // regInfo
              Asn1Sequence regInfoEntry = new Asn1Sequence(true);
              regInfoEntry.add(Asn1Oids.getInstance(Asn1Oids.REG_INFO_KEY));
              Asn1Sequence regInfoValue = new Asn1Sequence(true);
              regInfoEntry.add(regInfoValue);
              regInfoValue.add(new AlgorithmIdentifier(Asn1Oids.getInstance(Asn1Oids.PUBLIC_KEY_ALG),Asn1Null.INSTANCE));
              regInfoValue.add(new Asn1BitString((byte)0,senderCert.getPublicKeyBytes()));
              Asn1Sequence regInfoWrapper = new Asn1Sequence(true);
              regInfoWrapper.add(regInfoEntry);
              certRequest.add(regInfoWrapper);
            }
          }
        }
      }
      certReqMsg.add(new Asn1Tagged(Asn1Null.INSTANCE,0,false)); // popo
    }
    protectedPartHash = hashProtectedPart(protectedHeader,body);
  }

  /** Creates a new message whose body is tagged with [25] and holds the
    given integer. The hash returned by getProtectedPartHash() has to be
    signed by the caller. The signature is then added with
    setSignature(byte[]). */
  public CsmPkiMessage(
   // The certificate of the sender.
    X509Certificate senderCert,
   // The integer put into the body.
    BigInteger certReqId,
   // Optional sender key identifier, may be null.
    byte[] senderKeyId
    )
  {
    this(senderCert,senderKeyId);

    // body ::= CHOICE pollReq
    Asn1Sequence pollReq = new Asn1Sequence(true);
    Asn1Tagged body=new Asn1Tagged(pollReq,25,false);
    messageBody.insert(body,1);

    Asn1Sequence pollReqEntry = new Asn1Sequence(true);
    pollReq.add(pollReqEntry);
    pollReqEntry.add(new Asn1Integer(certReqId));

    protectedPartHash = hashProtectedPart(protectedHeader,body);

  }

  /** The constructor used internally to create parts of the CSM message. */
  private CsmPkiMessage(
    X509Certificate senderCert,
    byte[] senderKeyId)
  {
    pkiMessage = new Asn1Sequence(true);
    messageBody = new Asn1Sequence(true);
    pkiMessage.add(messageBody);
    {
      protectedHeader = new Asn1Sequence(true);
      messageBody.add(protectedHeader);
      // pvno INTEGER
      protectedHeader.add(new Asn1Integer(BigInteger.valueOf(2)));
      // sender GeneralName
      protectedHeader.add(new SubjectField(senderCert.getSubjectName()));
      // recipient GeneralName
      protectedHeader.add(new SubjectField(new X500Name()));
      // signature AlgorithmIdentifier OPTIONAL
      protectedHeader.add
       (new Asn1Tagged
         (new AlgorithmIdentifier(Asn1Oids.getInstance(Asn1Oids.SIGNATURE_ALG),null),
          1,false));
      // senderKID OCTET STRING OPTIONAL
      if(null!=senderKeyId)
      {
        protectedHeader.add
         (new Asn1Tagged(new Asn1OctetString(senderKeyId),4,false));
        this.senderKeyId = senderKeyId;
      }
      // generalInfo [8] SEQUENCE OF
      {
        Asn1Sequence generalInfoOidList = new Asn1Sequence(true);
        generalInfoOidList.add(Asn1Oids.getInstance(Asn1Oids.GENERAL_INFO_TYPE));
        Asn1Sequence generalInfo = new Asn1Sequence(true);
        generalInfo.add(generalInfoOidList);
        protectedHeader.add
         (new Asn1Tagged(generalInfo,8,false));
      }
    }
    // extraCerts [1] certList
    Asn1Sequence certList = new Asn1Sequence(true);
    messageBody.add(new Asn1Tagged(certList,1,false));
    certList.add(senderCert);
  }

  /** Returns the hash value, that is signed to protect the CSM message. It
    must be signed by the caller. It has been calculated over the protected
    header and the body. */
  public byte[] getProtectedPartHash()
  {
    return protectedPartHash;
  }

  /** Sets the signature value of this CSM message. It must have been created
    over the output of the method getProtectedPartHash(). */
  public void setSignature(
    byte[] signatureValue)
  {
    // protection [0] BIT STRING OPTIONAL
    Asn1Tagged protection = new Asn1Tagged
     (new Asn1BitString((byte)0,signatureValue),0,false);
    messageBody.insert(protection,2);
  }

  /** Creates a D-Trust CSM PKI message.*/
  public CsmPkiMessage(
    byte[] input)
    throws ParseException,IOException
  {
    this(new ByteArrayInputStream(input));
  }

  /** Creates a D-Trust CSM PKI message from data read from an InputStream. */
  public CsmPkiMessage(
   // The InputStream is read from the current position. The content of the
   // InputStream must contain the entire ASN.1 structure that defines the
   // CSM message.
    InputStream inStream)
    throws ParseException,IOException
  {
    pkiMessage = (Asn1Sequence)Asn1Parser.parse(inStream);
    messageBody = (Asn1Sequence)pkiMessage.get(0);
    protectedHeader = (Asn1Sequence)messageBody.get(0);
    // body [1] PKIBODY
    Asn1Tagged body = (Asn1Tagged)messageBody.get(1);
    byte[] digest = hashProtectedPart(protectedHeader,body);
    {
      SubjectField sender = new SubjectField((Asn1Tagged)protectedHeader.get(1));
      SubjectField recipient = new SubjectField((Asn1Tagged)protectedHeader.get(2));
      for(int i=3;i<protectedHeader.size();i++)
      {
        Asn1Tagged protectedHeaderElement = (Asn1Tagged)protectedHeader.get(i);
        int tagNumber = protectedHeaderElement.getTag();
        switch(tagNumber)
        {
          case 1: // signatureAlgoritm
          { // Bypass the signature algorithm parsing.
            Object signatureAlgorithm = protectedHeaderElement.getObject(16);
            break;
          }
          case 4: // senderKID
            senderKeyId = ((Asn1OctetString)protectedHeaderElement.getContent()).getOctets();
            break;
          case 8: // generalInfo
          {
            /** generalInfo SEQUENCE SIZE (1..MAX) OF InfoTypeAndValue
              InfoTypeAndValue ::= SEQUENCE {
                infoType OBJECT IDENTIFIER,
                infoValue ANY DEFINED BY infoType OPTIONAL }
            */ // We just bypass the general info for now.
            Object generalInfo = protectedHeaderElement.getObject(16);
            break;
          }
          default:
            throw new ParseException("Found a component with tag "+tagNumber+" in the PKIHeader.",0);
        }
      }
    }
    int bodyTag = body.getTag();
    switch(bodyTag)
    {
      case 2: // cr
      {
        Asn1Sequence crList = (Asn1Sequence)body.getContent();
        for(int i=0;i<crList.size();i++)
        {
          Asn1Sequence certReqMsg = (Asn1Sequence)crList.get(i);
          { // CertRequest
            Asn1Sequence certRequest = (Asn1Sequence)certReqMsg.get(0);
            Asn1Integer certReqId = (Asn1Integer)certRequest.get(0);
            certReqId.getValue();
            { // CertTemplate
              Asn1Sequence certTemplate = (Asn1Sequence)certRequest.get(1);
              for(int j=0;j<certTemplate.size();j++)
              {
                Asn1Tagged templateElement = (Asn1Tagged)certTemplate.get(j);
                int tagNumber = templateElement.getTag();
                switch(tagNumber)
                {
                  case 2: // signature algorithm
                    templateElement.getObject(16); // Bypass decoding of the signature algorithm.
                    break;
                  case 3: // subject
                    X500Name subject = new X500Name((Asn1Sequence)templateElement.getContent());
                    break;
                  case 5: // issuer
                    X500Name issuer = new X500Name((Asn1Sequence)templateElement.getContent());
                    break;
                  case 6: // publicKey
                    Object publicKeyInfo = templateElement.getObject(16); // Bypass decoding of the public key.
                    break;
                  case 9: // Controls
                  {
                    Asn1Sequence attributeTypeAndValueSeq = (Asn1Sequence)templateElement.getObject(16);
                    for(int k=0;k<attributeTypeAndValueSeq.size();k++)
                    {
                      Asn1Sequence attributeTypeAndValue = (Asn1Sequence)attributeTypeAndValueSeq.get(k);
                      Extension.parse(attributeTypeAndValue);
                    }
                    break;
                  }
                  default:
                    throw new ParseException("Found a certificate template with tag "+tagNumber+" in the PKIMessage.",0);
                }
              }
            }
            if(certRequest.size()>2)
            {
              // The regInfo is optional.
              Asn1Sequence elems = (Asn1Sequence)certRequest.get(2);
              for(int j=0;j<elems.size();j++)
              {
                Asn1Sequence regInfoEntry = (Asn1Sequence)elems.get(j);
                Asn1Oids oid = (Asn1Oids)regInfoEntry.get(0);
                if(oid.matches(Asn1Oids.REG_INFO_KEY))
                {
                  regInfoEntry.get(1);
                }
              }
            }
          }
        }
        break;
      }
      case 3: // cp
      {
        Asn1Sequence cp = (Asn1Sequence)body.getContent();
        ArrayList certList = new ArrayList();
        if(cp.size()==2)
        {
          // caPubs [1] SEQUENCE SIZE (1..MAX) OF Certificate OPTIONAL
          Asn1Tagged caPubs = (Asn1Tagged)cp.get(0);
          {
            if(1!=caPubs.getTag())
            {
              throw new ParseException
               ("caPubs in the CertRepMessage has the tag "+caPubs.getTag()+" instead of 1.",0);
            }
          }
          Asn1Sequence caPubsList = (Asn1Sequence)caPubs.getContent();
          for(int i=0;i<caPubsList.size();i++)
          {
            certList.add(new X509Certificate((Asn1Sequence)caPubsList.get(i)));
          }
        }
        // response  SEQUENCE OF CertResponse
        Asn1Sequence response = (Asn1Sequence)cp.get(cp.size()-1);
        for(int i=0;i<response.size();i++)
        {
          // CertResponse ::= SEQUENCE {
          Asn1Sequence certResponse = (Asn1Sequence)response.get(i);
          {
            //   certReqId  INTEGER,

            //   status PKIStatusInfo,
            int status;
            try
            {
              status = checkPkiStatus((Asn1Sequence)certResponse.get(1));
            }
            catch(ParseException e)
            {
              throw new ParseException("The received CertResponse contains the error message: "+e.getMessage(),0);
            }
            if(3==status)
            {
              waiting=true;
            }
            else if(1==status)
            {
              grantedWithMods=true;
            }
            {
              for(int j=2;j<certResponse.size();j++)
              {
                Asn1Node obj = certResponse.get(j);
                if(obj instanceof Asn1Sequence)
                {
                  //   certifiedKeyPair CertifiedKeyPair OPTIONAL,
                  Asn1Tagged certOrEncCert = (Asn1Tagged)((Asn1Sequence)obj).get(0);
                  int certOrEncCertTag = certOrEncCert.getTag();
                  switch(certOrEncCertTag)
                  {
                    case 0: // The simplest case: We got a cleartext cerificate.
                      // certOrEncCert CertOrEncCert
                      certList.add(0,new X509Certificate((Asn1Sequence)certOrEncCert.getContent()));
                      certificates=(X509Certificate[])certList.toArray(new X509Certificate[0]);
                      break;
                    case 1: // encryptedCert EncryptedValue
                      Asn1Sequence encryptedCert = (Asn1Sequence)certOrEncCert.getContent();
                      throw new ParseException
                       ("Received encryptedCert. This CSM option is not suported. "+encryptedCert,0);
                    default:
                      throw new ParseException
                       ("The received CertifiedKeyPair has the unsupported tag "+certOrEncCertTag,0);
                  }
                }
              }
            }
          }
        }
        break;
      }
      case 23: // error
      {
        String errorText="";
        /** ErrorMsgContent ::= SEQUENCE {
          pKIStatusInfo PKIStatusInfo,
          errorCode INTEGER OPTIONAL,
          errorDetails PKIFreeText OPTIONAL } */
        Asn1Sequence errorMsgContent = (Asn1Sequence)body.getContent();
        Asn1Sequence pKIStatusInfo = (Asn1Sequence)errorMsgContent.get(0);
        try
        {
          checkPkiStatus(pKIStatusInfo);
        }
        catch(Exception e)
        {
          errorText = e.getMessage();
        }
        for(int j=1;j<errorMsgContent.size();j++)
        {
          Asn1Node obj = errorMsgContent.get(j);
          if(obj instanceof Asn1Sequence)
          {
            Asn1Sequence subList = (Asn1Sequence)obj;
            for(int k=0;k<subList.size();k++)
            {
              errorText+=", "+subList.get(k).toString();
            }
          }
          else
          {
            Asn1Integer errorCode = (Asn1Integer)obj;
            errorText+=", errorCode="+errorCode;
          }
        }
        throw new ParseException("The received PKIMessage contains the error message: "+errorText,0);
      }
      case 26: // pollRep
        waiting=true;
        Asn1Sequence pollRepList = (Asn1Sequence)body.getContent();
        Asn1Sequence pollRep = ((Asn1Sequence)pollRepList.get(0));
        Asn1Integer checkAfter = ((Asn1Integer)pollRep.get(1));
        int checkAfterTime = checkAfter.getValue().intValue();
        Logger.info("The D-Trust CSM wants us to poll again in "+checkAfterTime+" seconds.");
        if(pollRep.size()>2)
        {
          String reason = pollRep.get(2).toString();
          Logger.info("Reason to poll CSM: "+reason);
        }
        break;
      default:
        throw new ParseException("Found the unspupported body type "+bodyTag+"  in the PKIMessage.",0);
    }
    {
      // protection          [0] BIT STRING OPTIONAL,
      X509Certificate signingCert = null;
      byte[] signature = null;
      for(int i=2;i<messageBody.size();i++)
      {
        Asn1Tagged messageExtension = (Asn1Tagged)messageBody.get(i);
        int tagNumber = messageExtension.getTag();
        switch(tagNumber)
        {
          case 0: // signature
          {
            Asn1BitString encodedSignature = (Asn1BitString)messageExtension.getContent();
            signature = encodedSignature.getBytes();
            break;
          }
          case 1: // certChain
          {
            // extraCerts          [1] CMPCertificate OPTIONAL
            Asn1Sequence extraCerts = (Asn1Sequence)messageExtension.getContent();
            // The first certificate is the signer's; any that follow are its chain.
            for(int j=0;j<extraCerts.size();j++)
            {
              X509Certificate extraCert = new X509Certificate((Asn1Sequence)extraCerts.get(j));
              if(0==j) signingCert = extraCert;
            }
            break;
          }
          default:
            throw new ParseException("Found an element with tag "+tagNumber+" in the PKIMessage.",0);
        }
      }
      if(null==signature)
      {
        throw new ParseException("The CSM response message lacks a signature.",0);
      }
      if(null==signingCert)
      {
        throw new ParseException
         ("The signature of the CSM response message was not validated since no signing certificate is known.",0);
      }
      else
      {
        EcPublicPoint publicKey = new EcPublicPoint
         (new BigInteger(1,signingCert.getPublicKeyX()),new BigInteger(1,signingCert.getPublicKeyY()));
        if(!SignatureVerifier2.verify
         (signature,digest,0,new DigestSha256().getAlgorithm(),publicKey))
        {
          throw new ParseException("The signature of the CSM response is not valid.",0);
        }
        else
        {
          Logger.info("The CSM response message has a valid signature of '"+signingCert.getSubjectDn()+
           "'. However, no certificate chain validation for it has been performed.");
        }
      }
    }
  }

  private final static byte[] hashProtectedPart(
    Asn1Sequence protectedHeader,
    Asn1Tagged body)
  {
    Asn1Sequence protectedPartSeq = new Asn1Sequence(true);
    protectedPartSeq.add(protectedHeader);
    protectedPartSeq.add(body);
    // Protected part:
    byte[] protectedPart = protectedPartSeq.getEncoded();
    DigestSha256 digestGenerator = new DigestSha256();
    digestGenerator.update(protectedPart);
    return digestGenerator.digest();
  }


  /** Returns the status value if it is 0 (accepted), 1 (granted with mods)
    or 3 (waiting). Otherwise a ParseException describing the status is
    thrown. */
  private final static int checkPkiStatus(
    Asn1Sequence pki)
    throws ParseException
  {
    Asn1Integer pkiStatus = (Asn1Integer)pki.get(0); // pki is PKIStatusInfo
    // PKIStatusInfo ::= SEQUENCE {
    //   status        PKIStatus,
    int status = pkiStatus.getValue().intValue();
    if(0==status||1==status||3==status)
    {
    }
    else
    {
      String errorText = statusText(status);
      /** statusString  PKIFreeText     OPTIONAL,
          failInfo      PKIFailureInfo  OPTIONAL } */
      for(int j=1;j<pki.size();j++)
      {
        Asn1Node obj = pki.get(j);
        if(obj instanceof Asn1Sequence)
        {
          Asn1Sequence subList = (Asn1Sequence)obj;
          for(int k=0;k<subList.size();k++)
          {
            errorText+=", "+subList.get(k).toString();
          }
        }
        else
        {
          Asn1BitString failureInfoBits = (Asn1BitString)obj;
          for(int bitNumber=0;bitNumber<27;bitNumber++)
          {
            if(failureInfoBits.isBitSet(bitNumber))
            {
              errorText+=", "+failureInfoText(bitNumber);
            }
          }
        }
      }
      throw new ParseException(errorText,0);
    }
    return status;
  }

  @Override
  public byte[] getOctets()
  {
    return pkiMessage.getOctets();
  }

  @Override
  public void writeTo(
    OutputStream outStream)
    throws IOException
  {
    pkiMessage.writeTo(outStream);
  }

  @Override
  public byte[] getEncoded()
  {
    return pkiMessage.getEncoded();
  }

  @Override
  public long getEndOffset()
  {
    return pkiMessage.getEndOffset();
  }

  @Override
  public long getEncodedLength()
  {
    return pkiMessage.getEncodedLength();
  }

  @Override
  public String format(
    String indent,
    boolean indentFirstLine)
    throws ParseException
  {
    return pkiMessage.format(indent,indentFirstLine);
  }

  /** Returns the certificates that belong to the certified key pair. The
    first certificate in the returned array is the new end key certificate. */
  public X509Certificate[] getCertificates()
  {
    return certificates;
  }

  /** If true, then the creation or change of the certificate has not taken
    place. The caller must wait some time and poll again. */
  public boolean isWaiting()
  {
    return waiting;
  }

  /** If true, the CSM answered with the status "granted with mods". */
  public boolean isGrantedWithMods()
  {
    return grantedWithMods;
  }

  /** Returns the sender key identifier, or null if none is known. */
  public byte[] getSenderKeyId()
  {
    return senderKeyId;
  }

  /** The hash value of the protected parts of the CSM message. */
  private byte[] protectedPartHash;
  /** Opened structure for sent messages, from DER parsed for received
    messages. */
  private Asn1Sequence pkiMessage;
  /** First part of the pkiMessage. */
  private Asn1Sequence messageBody;
  /** First part of the messageBody. */
  private Asn1Sequence protectedHeader;
  /** The certificates received in a CertRepMessage. If not yet known it is
    null. */
  private X509Certificate[] certificates;
  /** If true, then the operation has not yet happened. The caller must poll
    again after some time. */
  private boolean waiting;
  /** If true, the CSM answered with the status "granted with mods". */
  private boolean grantedWithMods;
  /** The sender key identifier, or null if none is known. */
  private byte[] senderKeyId;

  /** Returns the name of a PKIFailureInfo bit. */
  public static String failureInfoText
   ( int bitNumber
   )
  {
    switch(bitNumber)
    {
      case 0:
        return "badAlg";
      case 1:
        return "badMessageCheck";
      case 2:
        return "badRequest";
      case 3:
        return "badTime";
      case 4:
        return "badCertId";
      case 5:
        return "badDataFormat";
      case 6:
        return "wrongAuthority";
      case 7:
        return "incorrectData";
      case 8:
        return "missingTimeStamp";
      case 9:
        return "badPOP";
      case 10:
        return "certRevoked";
      case 11:
        return "certConfirmed";
      case 12:
        return "wrongIntegrity";
      case 13:
        return "badRecipientNonce";
      case 14:
        return "timeNotAvailable";
      case 15:
        return "unacceptedPolicy";
      case 16:
        return "unacceptedExtension";
      case 17:
        return "addInfoNotAvailable";
      case 18:
        return "badSenderNonce";
      case 19:
        return "badCertTemplate";
      case 20:
        return "signerNotTrusted";
      case 21:
        return "transactionIdInUse";
      case 22:
        return "unsupportedVersion";
      case 23:
        return "notAuthorized";
      case 24:
        return "systemUnavail";
      case 25:
        return "systemFailure";
      case 26:
        return "duplicateCertReq";
      default:
        throw new IllegalArgumentException("CMP PKIFailureInfo bit index "+bitNumber+" is undefined.");
    }
  }

  /** Returns the name of a PKIStatus value. */
  public static String statusText
   ( int i
   )
  {
    switch(i)
    {
      case 0:
        return "accepted";
      case 1:
        return "granted with mods";
      case 2:
        return "rejection";
      case 3:
        return "waiting";
      case 4:
        return "revocation warning";
      case 5:
        return "revocation notification";
      case 6:
        return "key update warning";
      default:
        throw new IllegalArgumentException("CMP PKIStatus "+i+" is undefined.");
    }
  }
}
