package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents an OCSP response.
 * Provides functionality for reading from an input stream, composing a response,
 * writing to an output stream and verifying the OCSP response's signature.
 */
public class OcspResponse2 extends Asn1Node implements Asn1Encodable
{
    private Asn1Sequence response;
    private Asn1Sequence tbsResponseData;
    private X500Name responderId;
    private AsnTime producedAt;
    private X509Certificate signingCert;
    private Asn1Oids signatureAlgorithm;
    private byte[] signature;
    private HashCalculator digest;
    private PssParameters pssParams;
    private byte[] tbsHash;
    private AsnEnumerated responseStatus;
    private Asn1Oids responseType;
    private Asn1Sequence responseBytes;
    private int responseVersion;
    private int responderIdType;
    private Asn1OctetString responderKeyHash;
    private X509Certificate[] certs;
    private Asn1Sequence singleResponses;
    private Hashtable<Asn1Oids, Asn1Node> responseExtensions = new Hashtable<Asn1Oids, Asn1Node>();
    private Asn1Sequence basicResponse;
    private OcspSingleResponse[] certStatuses;
    
    /**
     * SUCCESSFUL has no initializer, so it holds 0, which is the value the parser treats as
     * success.
     */
    public static int SUCCESSFUL;
    public static int MALFORMED_REQUEST = 1;
    public static int INTERNAL_ERROR = 2;
    public static int TRY_LATER = 3;
    public static int MUST_SIGN_REQUEST = 5;
    public static int REQUEST_UNAUTHORIZED = 6;
    
   
    /**
     * Constructs a new empty OCSP response, that means a Response only with a status code and 
     * without any ResponseBytes.
     * 
     * @param responseStatusCode - a response status
     */
    public OcspResponse2(int responseStatusCode)
    {
        // Only the status is encoded. responseBytes stays null, which makes format print just the
        // status.
        response = new Asn1Sequence(true);
        responseStatus = new AsnEnumerated(BigInteger.valueOf(responseStatusCode));        
        response.add(responseStatus);            
    }  

    /**
     * Constructs a new OCSP response by composing the DER-encoded structure of the OCSP response.
     * The certStatuses array must contain an OCSPSingleResponse for each OCSPCertificateID in the OCSP request.
     * 
     * @param signingCert - the OCSP responder's certificate
     * @param usePss - a flag specifying if a RSA PSS algorithm is to use for signing the OCSP response
     * @param producedAt - the producedAt time, describing when this OCSP response was built.
     * @param certs - the list of certificates which the user agent (client) may need to build a chain
     * from the OCSP response signer to an accepted authority. 
     * @param certStatuses - the array of current status checking results
     * @param nonce - the nonce from the OCSP Request, if it contained one. Otherwise null.
     * @param digest - the hash algorithm to be used in this OCSP response
     * @throws ParseException 
     */
    public OcspResponse2(X509Certificate signingCert, boolean usePss, Date producedAt, X509Certificate[] certs,
            OcspSingleResponse[] certStatuses, Asn1Node nonce, HashCalculator digest) throws ParseException
    {       
        this.signingCert = signingCert;
        this.certStatuses = certStatuses;
        response = new Asn1Sequence(true);
        responseStatus = new AsnEnumerated(BigInteger.valueOf(SUCCESSFUL));        
        response.add(responseStatus);   
        
        responseBytes = new Asn1Sequence(true);
        // false gives an explicit [0] tag around responseBytes.
        Asn1Tagged explicitResponseB = new Asn1Tagged(responseBytes, 0, false);
        response.add(explicitResponseB);
        
        // Member: ResponseType - must be basic
        responseType = Asn1Oids.getInstance(Asn1Oids.OCSP_BASIC);
        responseBytes.add(responseType);             
        
        // build basicOCSPResponse
        basicResponse = buildBasicResponse(signingCert, usePss, producedAt, certs, certStatuses, nonce, digest);
        
    }

    
    /**
     * Builds the DER-encoded type BasicOCSPResponse and returns it.
     * 
     * @param signingCert - the certificate of the OCSP responder
     * @param usePss - determines if the RSA PSS algorithm is used for signing the OCSP response
     * @param producedAt - a time-stamp when this OCSP response is generated
     * @param certs - a list of certificates which are supposed to help the client to build a chain
     * from the signing certificate up to an accepted authority
     * @param certStatuses - the array of application status checking results
     * @param nonce - the nonce from the OCSPRequest if the user agent (client) send one
     * @param digest
     * @return the new structure BasicOCSPResponse, without the signature.
     * @throws ParseException 
     */
    private final Asn1Sequence buildBasicResponse(X509Certificate signingCert, boolean usePss, Date producedAt, X509Certificate[] certs,
            OcspSingleResponse[] certStatuses, Asn1Node nonce, HashCalculator digest) throws ParseException
    {
        Asn1Sequence basicResponse = new Asn1Sequence(true);
        
        basicResponse.add(buildTbsResponseData(signingCert, producedAt, certStatuses, nonce));
        
        // build the signature algorithm identifier
        this.digest = digest;        
        AlgorithmIdentifier sigAlg;
        if (usePss)
        {
            signatureAlgorithm = Asn1Oids.getInstance(Asn1Oids.RSASSA_PSS);
            // The salt length equals the digest length, for example 32 bytes for SHA-256.
            int saltLen = digest.getDigestLength();
            sigAlg = new AlgorithmIdentifier(signatureAlgorithm, new PssParameters(digest.getAlgorithm(), saltLen));
        }
        else
        {
            signatureAlgorithm = digest.getSignatureAlgorithm();
            // PKCS#1 algorithm identifiers carry a NULL parameter.
            sigAlg = new AlgorithmIdentifier(signatureAlgorithm, Asn1Null.INSTANCE);
        }
        basicResponse.add(sigAlg);
        
        // Member: Certificates (explicitly tagged = [0])
        Asn1Sequence certList = new Asn1Sequence(true);
        basicResponse.add(new Asn1Tagged(certList, 0, false));
        // The signing cert is always the first list entry, followed by the given certs in their
        // order. A null certs array leaves only the signer.
        certList.add(signingCert);
        
        this.certs = certs;
        if (null != certs)
        {
            for (X509Certificate issuerCert : certs)
                certList.add(issuerCert);
        }
    
        
        return basicResponse;
    
    } // buildBasicResponse
    
    
    /**
     * Takes a signature to be output in the BasicOCSPResponse.
     * 
     * @param signature - a signature, whose algorithm is not verified.
     */
    public void setSignature(byte[] signature) 
    {
        // insert the signature into basicOCSPResponse at index 2
        basicResponse.insert(new Asn1BitString((byte)0, signature), 2);        
        // append the signed BasicOCSPResponse structure to the responseBytes
        responseBytes.add(new Asn1OctetString(basicResponse.getEncoded()));
        
        this.signature = signature;
    } // setSignature


    
    /**
     * Composes the DER encoding of the ResponseData structure, which is to be signed by the OCSP-Responder. 
     * 
     * @param signingCert - the certificate of the OCSP responder
     * @param producedAt - a current time stamp when this structure was created
     * @param certStatuses - the OCSPSingleResponses for each OCSPCertID included in an OCSPRequest
     * @param nonce - a nonce value (from the request) or null
     * @return the ResponseData structure
     * @throws ParseException
     */
    private final Asn1Sequence buildTbsResponseData(X509Certificate signingCert, Date producedAt, 
            OcspSingleResponse[] certStatuses, Asn1Node nonce) throws ParseException
    {
        tbsResponseData = new Asn1Sequence(true);        

        // Member: version [0] DEFAULT v1
        responseVersion = 1;
        // not coded, because it has the default value
        
        // member: responderID: name
        responderId = signingCert.getSubjectName();
        // Tag [1] selects the byName ResponderID, explicitly tagged around the subject name.
        responderIdType = 1;
        tbsResponseData.add(new Asn1Tagged(responderId, responderIdType, false));

        // build the producedAt
        this.producedAt = new AsnTime(producedAt, true);
        tbsResponseData.add(this.producedAt);
        
        // add each OCSPSingleResponse into the responses array
        singleResponses = new Asn1Sequence(true);
        tbsResponseData.add(singleResponses);
        // certStatuses must not be null. An empty array yields an empty responses sequence.
        for (OcspSingleResponse certStatus : certStatuses)
        {
            Asn1Sequence singleResponse = encodeSingleResponse(certStatus);
            singleResponses.add(singleResponse);
        } // for
         
        // [1] = responseExtensions
        if (null != nonce)
        {
            Asn1Sequence extensions = new Asn1Sequence(true);
            tbsResponseData.add(new Asn1Tagged(extensions, 1, false));

            // now add the nonce
            OcspNonceExtension nonceExtension = new OcspNonceExtension(nonce);
            extensions.add(nonceExtension);
            
            // The nonce is also kept in the OID map so that getNonce and format find it.
            this.responseExtensions.put(nonceExtension.getOid(), nonceExtension);
        }
        return tbsResponseData;
    } // buildTbsResponseData

    
    /**
     * Composes a single ResponseData structure. It contains the CertID, the certStatus,
     * the time of the status check (thisUpdate), optionally the nextUpdate time,
     * and the single extensions.
     *  
     * @param certStatus
     * @return the SingleResponse structure
     * @throws ParseException
     */
    private static Asn1Sequence encodeSingleResponse(OcspSingleResponse certStatus) throws ParseException
    {
        Asn1Sequence singleResponse= new Asn1Sequence(true);
        
        // add certID
        Asn1Sequence certID = new Asn1Sequence(true);
        singleResponse.add(certID);
        OcspCertId id = certStatus.getCertId();
        // add AlgorithmIdentifier
        certID.add(id.getHashAlgorithm());
        // add issuerNameHash
        certID.add(new Asn1OctetString(id.getIssuerNameHash()));
        // add issuerKeyHash
        certID.add(new Asn1OctetString(id.getIssuerKeyHash()));
        // add serialNumber
        certID.add(new Asn1Integer(id.getSerialNumber()));        


        // add CertStatus
        // [0] = good
        // [2] = unknown
        // [1] = revoked
        int statusType = certStatus.getStatus();
        Asn1Node statusValue;
        switch (statusType)
        {
            case 0:
            case 2:
                // construct an empty status
                statusValue = Asn1Null.INSTANCE;
                break;
            case 1:
                // construct the RevokedInfo sequence
                Asn1Sequence revokedInfo = new Asn1Sequence(true);
                revokedInfo.add(new AsnTime(certStatus.getRevocationTime(), true));                
                Integer reasonCode = certStatus.getRevocationReason();
                // The reason is optional inside RevokedInfo. When present, it is written as an
                // explicit [0] ENUMERATED.
                if (null != reasonCode)
                {
                    // [0] = revocation reason
                    revokedInfo.add(new Asn1Tagged(new AsnEnumerated(BigInteger.valueOf(reasonCode)), 0, false));
                }
                statusValue = revokedInfo;
                
                break;
            default:
                // Only codes 0, 1 and 2 are encodable; any other status aborts building with the
                // code in the message.
                throw new ParseException("certStat " + statusType, 0);
        } // switch

        // [0] = OCSPGood, [2] = OCSPUnknown
        // [1] = RevokedInfo (a sequence)
        singleResponse.add(new Asn1Tagged(statusValue, statusType, true));
                
        // add thisUpdate
        singleResponse.add(new AsnTime(certStatus.getThisUpdate(), true));
        
        // [0] = nextUpdate
        Date nextUpdate = certStatus.getNextUpdate();
        // nextUpdate is optional and is written only when set.
        if (null != nextUpdate)
        {
            singleResponse.add(new Asn1Tagged(new AsnTime(nextUpdate, true), 0, false));
        }
        
        // [1] = singleExtensions
        Asn1Sequence singleExtensions = new Asn1Sequence(true);
        singleResponse.add(new Asn1Tagged(singleExtensions, 1, false));
        
        // add a GenericExtension if there is any
        byte[] genericExtValue = certStatus.getGenericExtensionValue();
        if (null != genericExtValue)
        {
            GenericExtension ext = new GenericExtension(certStatus.getGenericExtensionType(), genericExtValue);
            singleExtensions.add(ext);
        }
       
        // add the CrlReasonExtension
        CrlReasonExtension reason = null;
        // A CrlReason object takes precedence over the int code. A code of 0 counts as absent, so
        // no extension is written for it.
        if (null != certStatus.getCrlReason())
        {
            reason = new CrlReasonExtension(certStatus.getCrlReason());
        }
        else if (0 != certStatus.getCrlReasonCode())
        {
            reason = new CrlReasonExtension(certStatus.getCrlReasonCode());
        }      
        if (null != reason)
        {
            singleExtensions.add(reason);
        }
        
        // add the InvalidityDateExtension
        if (null != certStatus.getInvalidityDate())
        {
            InvalidityDateExtension invalidityDate = new InvalidityDateExtension(certStatus.getInvalidityDate());
            singleExtensions.add(invalidityDate);
        }
        return singleResponse;
    } // encodeSingleResponse
    

    /**
     * Parses the OCSPResponse from DER encoding.
     * 
     * @param encoding a DER encoded OCSP response
     * @throws ParseException
     * @throws IOException
     */
    public OcspResponse2(byte[] encoding) throws ParseException, IOException
    {
        this(new ByteArrayInputStream(encoding));
    }
    

    /**
     * Reads the OCSP response from the given input stream.
     * 
     * @param input
     * @throws ParseException
     * @throws IOException
     */
    public OcspResponse2(InputStream input) throws ParseException, IOException
    {
        Asn1Node struct = Asn1Parser.parse(input);
        // The top-level element must be a SEQUENCE; anything else is rejected with its class name.
        if (struct instanceof Asn1Sequence)
            response = (Asn1Sequence) struct;
        else
            throw new ParseException("Invalid OCSP resp class: " + 
                  struct.getClass().getName(), 0);
        // false makes the parser read the status and unwrap responseBytes itself.
        parseBasicResponse(false);
    }
    
    
    /**
     * If newResponseBytes is set, wraps the given BasicOCSPResponse into a new successful
     * OCSPResponse; otherwise the given sequence is taken as the complete OCSPResponse.
     * The result is parsed afterwards.
     * 
     * @param basicOCSPResponse
     * @param newResponseBytes
     * @throws ParseException
     */
    public OcspResponse2(Asn1Sequence basicOCSPResponse, boolean newResponseBytes) throws ParseException
    {
        if (newResponseBytes)
        {
            response = new Asn1Sequence(true);
            responseStatus = new AsnEnumerated(BigInteger.valueOf(SUCCESSFUL));        
            response.add(responseStatus);   
            
            responseBytes = new Asn1Sequence(true);
            Asn1Tagged explicitResponseB = new Asn1Tagged(responseBytes, 0, false);
            response.add(explicitResponseB);
            
            // Member: ResponseType - must be basic
            responseType = Asn1Oids.getInstance(Asn1Oids.OCSP_BASIC);
            responseBytes.add(responseType);             
                    
            this.basicResponse = basicOCSPResponse;
            responseBytes.add( new Asn1OctetString(this.basicResponse.getEncoded()));
        }
        else
        {
            // In this branch the given sequence must be a complete OCSPResponse, not a
            // BasicOCSPResponse.
            response = basicOCSPResponse;
        }
        // With true, the outer OCSPResponse was composed above and basicResponse is already set,
        // so only the BasicOCSPResponse part is parsed. With false, the whole structure is parsed
        // from response.
        parseBasicResponse(newResponseBytes);
    }
    
    
    /**
     * Parses the BasicOCSPResponse represented by this.response.
     * The structure is parsed up to SingleResponse.singleResponseExtensions.
     * 
     * The OCSPCertIDs, which are created, are stored in the array certStatuses.
     * 
     * @throws ParseException
     * @throws UnsupportedSignatureException
     */
    private final void parseBasicResponse(final boolean basicOCSPResponseProvided) throws ParseException, UnsupportedSignatureException
    {
        // a non-successful OCSPResponse does not contain responseBytes
        if (!basicOCSPResponseProvided)
        {
            // responseBytes is reset so that a non-successful response formats without it.
            responseBytes = null;
            responseStatus = (AsnEnumerated) response.get(0);            
            // A non-zero status ends parsing here. responseBytes stays null, and producedAt,
            // certStatuses, digest and signature stay unset, so callers must check
            // getResponseStatusCode before using the other getters.
            if (responseStatus.getValue().intValue() != 0)
                return;
            
            Asn1Tagged explicitResponseB = (Asn1Tagged) response.get(1);
            responseBytes = (Asn1Sequence) explicitResponseB.getContent();
            
            // responseType = basicOCSPresponse
            responseType = (Asn1Oids) responseBytes.get(0);
            if (!responseType.matches(Asn1Oids.OCSP_BASIC))
            {
                throw new ParseException("OCSP response type must be basic, but is: " + responseType.toString(), 0);            
            }  
     
            // response is the OCTET STRING encoded basic OCSP response        
            Asn1OctetString basicOCSPResponse = (Asn1OctetString) responseBytes.get(1);                
            basicResponse = null;
            try
            {
                // The OCTET STRING content is itself a DER BasicOCSPResponse and is parsed as a
                // second structure.
                Asn1Node struct = Asn1Parser.parse(new ByteArrayInputStream(basicOCSPResponse.getOctets()));
                if (struct instanceof Asn1Sequence)
                    basicResponse = (Asn1Sequence) struct;
                else
                    throw new ParseException("Invalid basic OCSP resp class: " + 
                          struct.getClass().getName(), 0);
            }
            catch (IOException ae)
            {
                throw new ParseException("OCSP response: error reading basic response: " + ae.getMessage(), 0);
            }
        } // if
        
        tbsResponseData = (Asn1Sequence) basicResponse.get(0);
        
        // memberIndex walks the members of tbsResponseData. It steps past the version only when the
        // first member carries tag [0]; otherwise index 0 is already the responderID.
        int memberIndex = 0;        
        
        // Member: version INTEGER DEFAULT v1(0)
        Asn1Tagged versionTagged = (Asn1Tagged) tbsResponseData.get(memberIndex);
        if (versionTagged.getTag() == 0)
        {
            Asn1Integer version = (Asn1Integer) versionTagged.getContent();
            // The version is kept one-based, so an encoded 0 (v1) is stored as 1. This matches the
            // 1 the builder sets when it leaves the DEFAULT version out.
            responseVersion = version.getValue().intValue() + 1;
            memberIndex++;
        }
        else
            responseVersion = 1;
        
        // Member: responderID
        Asn1Tagged responderIdT = (Asn1Tagged) tbsResponseData.get(memberIndex++);
        responderIdType = responderIdT.getTag();
        // Tag 1 sets responderId and tag 2 sets responderKeyHash. Exactly one of them is used
        // later to pick the signing cert.
        switch (responderIdType)
        {
            case 1:
                // name
                setResponderIdFromTag(responderIdT);
                break;
            case 2:
                // key hash value
                responderKeyHash = (Asn1OctetString) responderIdT.getContent();
                break;
            default:
                throw 
                      new ParseException("OCSP responserID has unknown tag: " + 
                            responderIdT.getTag(), 0);
        }
        
        // Member: producedAt
        producedAt = (AsnTime)tbsResponseData.get(memberIndex++);
        
        // SEQUENCE OCSPSingleResponse singleResponses
        singleResponses = (Asn1Sequence)tbsResponseData.get(memberIndex++);
        // certStatuses is indexed like singleResponses, and format relies on that pairing.
        certStatuses = new OcspSingleResponse[singleResponses.size()];
        for (int i = 0; i < singleResponses.size(); i++)
        {
            OcspSingleResponse certStatus = new OcspSingleResponse();
            certStatuses[i] = certStatus;
                        
            Asn1Sequence singleResponse = (Asn1Sequence)singleResponses.get(i);
            // ocspSingleResponse = certID .. singleExtensions
                        
            Asn1Sequence certID = (Asn1Sequence)singleResponse.get(0);
            // certID = (sequence)  hashAlgorithm AlgorithmID ..serialNumber CertificateSerialNumber

            AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier((Asn1Sequence) certID.get(0));
            
            Asn1OctetString issuerNameHashOct = (Asn1OctetString) certID.get(1);
            Asn1OctetString issuerKeyHashOct = (Asn1OctetString) certID.get(2);
            Asn1Integer serialNumberInt = (Asn1Integer) certID.get(3);

            try
            {
                OcspCertId singleID = new OcspCertId(hashAlgorithm, issuerNameHashOct.getOctets(), 
                    issuerKeyHashOct.getOctets(), serialNumberInt.getValue());
                certStatus.setCertId(singleID);
            }
            catch (IOException ae)
            {
                throw new ParseException("Cannot read OCSP-CertID " + ae, 0);
            }

            
            // parse the status information (0 = good
            // 1 = revoked
            // 2 = unknown
            Asn1Tagged appCertStatus = (Asn1Tagged) singleResponse.get(1);
            // The tag number is the status code itself: 0 good, 1 revoked, 2 unknown.
            int appCertTag = appCertStatus.getTag();
            certStatus.setStatus(appCertTag);
            switch (appCertTag)
            { 
                case 0:
                    // good status
                case 2:
                    // unknown
                    // both carry a NULL content
                    appCertStatus.getObject(5);
                    break;
                case 1:
                    // the revoked info
                    Asn1Sequence revokedInfo = (Asn1Sequence)appCertStatus.getObject(16);
                    // revocationTime = AsnTime
                    AsnTime revocationTime = (AsnTime) revokedInfo.get(0);
                    certStatus.setRevocationTime(revocationTime.getDate());
                    // The revocation reason is optional. Without it, the reason is set to null.
                    if (revokedInfo.size() > 1)
                    {
                        Asn1Tagged reasonTagged = (Asn1Tagged) revokedInfo.get(1);
                        Integer revocationReason = ((Asn1Integer) reasonTagged.getContent()).getValue().intValue();
                        certStatus.setRevocationReason(revocationReason);
                    }
                    else
                        certStatus.setRevocationReason(null);
                    break;
                default:
                    throw new ParseException("OCSP response has unknown status: " + appCertTag, 0);
            } // switch
            
            // thisUpdate
            AsnTime thisUpdate = (AsnTime)singleResponse.get(2);
            certStatus.setThisUpdate(thisUpdate);
            
            // nextUpdate, singleExtensions
            for (int opt = 3; singleResponse.size() > opt; opt++) 
            {
                Asn1Tagged appCertExt = (Asn1Tagged) singleResponse.get(opt);
                int tagNr = appCertExt.getTag();
                Asn1Node taggedValue = appCertExt.getContent();
                switch (tagNr)
                {
                    case 0:
                        // nextUpdate
                        AsnTime nextUpdate = (AsnTime) taggedValue;
                        certStatus.setNextUpdate(nextUpdate);
                        break;
                    case 1:
                        // singleExtensions
                        Asn1Sequence appCertExts = (Asn1Sequence) taggedValue;
                        for (int extIndex = 0; extIndex < appCertExts.size(); extIndex++)
                        {
                            Asn1Sequence oneExt = (Asn1Sequence)appCertExts.get(extIndex);
                            try
                            {
                                Extension extension = Extension.parse(oneExt);
                                certStatus.addExtension(extension.getOid(), extension);                                        
                            }
                            catch (IOException ae)
                            {
                                // The error offset holds the index of the failing extension.
                                throw new ParseException("Cannot parse single OCSP response extension:  " + ae.getMessage(), extIndex);
                            }
                        }
                        break;
                    default:
                        throw new ParseException("Unknown tag in single response: " + tagNr, i);
                    
                } // switch tagNr
            } // for opt
            
        } // for
        
        // Member: responseExtensions SEQUENCE OF Extension
        // Can also be omitted
        if (memberIndex < tbsResponseData.size())
        {
            Asn1Sequence responseExtensions = (Asn1Sequence) ((Asn1Tagged) tbsResponseData.get(memberIndex)).getContent();
            for (int i = 0; i < responseExtensions.size(); i++)
            {
                Asn1Sequence oneExt = (Asn1Sequence)responseExtensions.get(i);
                try
                {
                    Extension responseExt = Extension.parse(oneExt);
                    // Extensions are keyed by OID, so a repeated OID replaces the earlier entry.
                    this.responseExtensions.put(responseExt.getOid(), responseExt);                         
                }
                catch (Exception ae)
                {
                    throw new ParseException("Cannot parse OCSP response extension:  " + ae.getMessage(), i);
                }
            } // for
        }
        
        // Member: signatureAlgorithmidentifier
        AlgorithmIdentifier sigAlgID = new AlgorithmIdentifier((Asn1Sequence) basicResponse.get(1));
        signatureAlgorithm = sigAlgID.getAlgorithm();
        
        // derive the hash algorithm from the signature algorithm
        if ( signatureAlgorithm.matches(Asn1Oids.RSASSA_PSS))
        {
            // the PSS parameters name the hash algorithm
            Asn1Sequence pssParamSeq = (Asn1Sequence) sigAlgID.getParameters();
            pssParams = new PssParameters(pssParamSeq, null);
            // For PSS, the hash is named inside the parameters rather than by the signature OID.
            digest = HashFactory.create(pssParams.getHashAlgorithm());
            
        }
        else if (signatureAlgorithm.matches(Asn1Oids.SHA1_WITH_RSA)) {
            
            digest = new DigestSha1();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA256_WITH_RSA)) {
            
            digest = new DigestSha256();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA384_WITH_RSA)) {
            
            digest = new DigestSha384();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA512_WITH_RSA)) {
            
            digest = new DigestSha512();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA224_WITH_RSA)) {
            
            digest = new DigestSha224();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA3_256_WITH_RSA)) {
            
            digest = new DigestSha3_256();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA3_384_WITH_RSA)) {
            
            digest = new DigestSha3_384();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA3_512_WITH_RSA)) {
            
            digest = new DigestSha3_512();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.SHA3_224_WITH_RSA)) {
            
            digest = new DigestSha3_224();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.RIPEMD160_WITH_RSA)) {
            
            digest = new DigestRipe();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.TIGER_WITH_RSA)) {
            
            digest = new DigestTiger();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.WHIRLPOOL_WITH_RSA)) {
            
            digest = new DigestWhirlpool();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.BLAKE_WITH_RSA)) {
            
            digest = new DigestBlake();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA1)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA1)) {
            
            digest = new DigestSha1();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA224)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA224)) {
            
            digest = new DigestSha224();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA256)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA256)) {
            
            digest = new DigestSha256();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA384)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA384)) {
            
            digest = new DigestSha384();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA512)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA512)) {
            
            digest = new DigestSha512();
        
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_224)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_224)) {
            
            digest = new DigestSha3_224();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_256)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_256)) {
            
            digest = new DigestSha3_256();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_384)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_384)) {
            
            digest = new DigestSha3_384();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_512)
                || signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_512)) {
            
            digest = new DigestSha3_512();
            
        }   else if (signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_RIPEMD160)) {
            
            digest = new DigestRipe();
            
        }
        else
        {
            throw new ParseException("Unknown hash algorithm used by this OCSP response: " + sigAlgID, 0);
        } 
        
        // Member: hash(tbsResponseData)
        tbsHash = computeTbsHash();
        
        // Member: signature
        Asn1BitString signature = (Asn1BitString) basicResponse.get(2);
        this.signature = signature.getBytes();
        
        // Member: certs [0]
        if (basicResponse.size() > 3)
        {        
            // optional tagged sequence of certificates, needed by a client to build
            // a chain up to a trusted CA.
            // The entire list is stored in "certs", the signing certificate
            // in "signingCert".
                            
            Asn1Tagged certTagged = (Asn1Tagged) basicResponse.get(3);
            Asn1Sequence certSequence = (Asn1Sequence) certTagged.getContent();
            // signingCert stays null if no cert matches the responder. When several certs match,
            // the last one wins.
            signingCert = null;
            LinkedList<X509Certificate> validCerts = new LinkedList<>();
            for (int i = 0; i < certSequence.size(); i++)
            {
                X509Certificate cert = new X509Certificate((Asn1Sequence) certSequence.get(i));
                
                // check if this is the signing certificate
                validCerts.add(cert);
                if (null != responderId)
                {
                    if (cert.getSubjectName().equals(responderId))
                        signingCert = cert;
                }
                else if (null != responderKeyHash)
                {
                    // compare the SHA-1 hash of the public key with the responder's key hash
                    DigestSha1 sha1 = new DigestSha1();
                    sha1.update(cert.getPublicKeyBytes());
                    try
                    {
                        if (Arrays.equals(responderKeyHash.getOctets(), sha1.digest()))
                            signingCert = cert;
                    }
                    catch (Exception ex)
                    {
                        // A comparison failure is only logged, and the cert is then not chosen as
                        // signer.
                        Logger.debug("OCSPKeyHashComp " + ex);
                    }
                }
                else if (matchesResponder(cert))
                    signingCert = cert;
            } // for
            
            this.certs = validCerts.toArray(new X509Certificate[0]);
        } // if
        
        // log if the OCSP response contains no signing certificate
        if (null == signingCert)
        {
            Logger.info("This OCSP response does not contain the signing certificate of this OCSP response.");
        }

    } // parseBasicResponse
    
  
    
    /**
     * Always fails, as a responder without name or key hash is not supported.
     * 
     * @param cert
     * @return never returns normally
     * @throws ParseException always
     */
    protected static boolean matchesResponder(X509Certificate cert) throws ParseException
    {
        throw new ParseException("OCSPNoRespId", 0);
    } // matchesResponder

  
    
    /**
     * Computes and returns the digest value of the ResponseData structure, which in fact
     * needs to be signed.
     * 
     * @return the hash of the tbsResponseData
     */
    public byte[] computeTbsHash()
    {
        // hash the tbsResponseData structure
        byte[] tbsResponseDataBytes = tbsResponseData.getEncoded();
        // A fresh instance keeps the stored digest unconsumed, so repeated calls return the same
        // hash. In the building path, this is the value to sign before passing the result to
        // setSignature.
        HashCalculator freshDigest = digest.newInstance();
        freshDigest.update(tbsResponseDataBytes);
        return freshDigest.digest();
    } // computeTbsHash
    
    
    
    /**
     * Sets the responderId from an explicitly tagged ResponderID name.
     * 
     * @param responderIdTag
     * @throws ParseException
     */
    final void setResponderIdFromTag(Asn1Tagged responderIdTag) throws ParseException
    {
        Asn1Sequence name = (Asn1Sequence) responderIdTag.getContent();
        // The explicit tag wraps the Name SEQUENCE directly.
        responderId = new X500Name(name);
    } // setResponderIdFromTag
    
    
    
    /**
     * @return the encoding of this OCSPResponse.
     */
    @Override
    public byte[] getEncoded()
    {        
        return response.getEncoded();
    } // getEncoded

    
    /**
     * Writes the DER encoding into the given output stream.
     * 
     * @param output
     */
    @Override
    public void writeTo(OutputStream output) throws IOException
    {
        response.writeTo(output);
    }

    
    /**
     * @return the length of the encoding of the response
     */
    @Override
    public long getEncodedLength()
    {
        return response.getEncodedLength();
    }


    /**
     * @return the offset of the response's encoding
     */
    @Override
    public long getEncodedOffset()
    {
        return response.getEncodedOffset();
    }
    
 
    /**
     * @return - the date of the time describing when this OCSP response has been signed
     */
    public Date getProducedAt()
    {
        return producedAt.getDate();
    } // getProducedAt
    
    
    /**
     * @return archiveCutoff, if any found, or null.
     */
    public Date getArchiveCutoff()
    {
        // The cast throws ClassCastException if the entry under this OID is of another class.
        InvalidityDateExtension responseExtension = (InvalidityDateExtension) this.getExtension(Asn1Oids.getInstance(Asn1Oids.OCSP_ARCHIVE_CUTOFF));
        if (null != responseExtension)
            return responseExtension.getDate();
        else
            return null;
    } // getArchiveCutoff

    
    /**
     * @return - the name of the responder, or null if the responder is identified by its key hash
     */
    public X500Name getResponderId()
    {
        return responderId;
    } // getResponderId
    
    
    /**
     * @return the signer certificate of the OCSP Response, selected out of the contained certs
     * by the responder's name or key hash.
     */
    public X509Certificate getSigningCert()
    {
        return signingCert;
    } // getSigningCert
    
    
    /**
     * @return the certs array of the OCSP response
     */
    public X509Certificate[] getCerts()
    {
        return certs;
    } // getCerts
    
    
    /**
     * @return - the <code>certStatus[]</code> array, with one OCSPSingleResponse for each OCSPCertID in an OCSPRequest
     */
    public OcspSingleResponse[] getCertStatuses()
    {
        return certStatuses;
    } // getCertStatuses

        
    /**
     * @return the nonce, if any, of this OCSPResponse
     */
    public OcspNonceExtension getNonce()
    {
        // Returns null when no nonce was parsed or built. The cast fails if another class is
        // stored under the nonce OID.
        return (OcspNonceExtension) responseExtensions.get(Asn1Oids.getInstance(Asn1Oids.OCSP_NONCE));
    } // getNonce
    
    
    /**
     * @return a reference to the Extension, if any, of the given extensionType
     */
    public Extension getExtension(Asn1Oids extensionType)
    {
        return (Extension) responseExtensions.get(extensionType);
    } // getExtension
    
    
    /**
     * @return the signature algorithm of this OCSPResponse
     */
    public Asn1Oids getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    } // getSignatureAlgorithm


    /**
     * @return the hash algorithm object identifier oid
     */
    public Asn1Oids getHashAlgorithm()
    {
        // digest is unset for a parsed non-successful response.
        return digest.getAlgorithm();
    } // getHashAlgorithm


    /**
     * Verifies the signature contained in this OCSP response by the public key
     * of the OCSP responder's certificate.
     * 
     * If the OCSP response does not contain the OCSP responder's certificate, the caller
     * needs to supply the issuer certificate of the certificate to be verified.
     * 
     * @param issuerCert - null or the issuer certificate of the certificate to be verified.
     * @return true if the signature fits to the tbs-part
     * @throws ParseException
     * @throws VerificationException
     * @throws UnsupportedSignatureException 
     */
    public boolean verifySignature(X509Certificate issuerCert) throws 
    	ParseException, VerificationException, UnsupportedSignatureException
    {
        X509Certificate responderCert;
        // Without a signer found among the response certs, the caller's issuer certificate is
        // taken as the responder key.
        if (null == signingCert)
        {
            Logger.info("The OCSP response does not contain the OCSP responder's certificate. Will try to validate this OCSP response with the issuer certificate of the certificate to be verified.");            
            if (null != issuerCert)
                responderCert = issuerCert;
            else
                throw new ParseException(
                        "The OCSP response does not contain the OCSP responder's certificate and the caller of this verification did not supply the issuer certificate of the certificate to be verified. Thus, no chance to verify this OCSP response's signature.", 0);
        }
        else
            responderCert = signingCert;
        
        // verify the signature
        ResponseChecker checker = null;
        
        // checker is set only for PSS and PKCS#1, so for ECDSA signatures its algorithm check is
        // skipped below.
        boolean pss = signatureAlgorithm.matches(Asn1Oids.RSASSA_PSS);
        if (pss)
        {
            checker = new PssChecker();
        }
        
        // RSA PKCS#1 signature algorithms
        boolean pkcs1 = 
            signatureAlgorithm.matches(Asn1Oids.MD2_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.WHIRLPOOL_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.TIGER_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA1_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.MD5_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA256_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA384_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA512_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA224_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA3_224_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA3_256_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA3_384_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.SHA3_512_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.BLAKE_WITH_RSA) ||
            signatureAlgorithm.matches(Asn1Oids.RIPEMD160_WITH_RSA);
        if (pkcs1)
        {
            checker = new ChainChecker();
        }
        
        // ECDSA X9.62 signature algorithm
        boolean ecdsasign = 
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA1) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA224) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA256) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA384) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA512) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_224) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_256) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_384) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_WITH_SHA3_512);
        
        // plain ECDSA signature algorithm
        boolean plainEcdsa =
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA1) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA224) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA256) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA384) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA512) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_224) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_256) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_384) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_SHA3_512) ||
            signatureAlgorithm.matches(Asn1Oids.ECDSA_PLAIN_RIPEMD160);
        
        boolean verified;
        SignatureCheck verifier;        

        int fieldSize;
        int bitLength;

        if (ecdsasign)
        {
            // get the ASN1 signature
            Asn1Sequence rs = (Asn1Sequence) Asn1Parser.decode(this.signature);
             // get the ECDSA public key parameters 
            EcPublicKeyParams params = responderCert.getEcPublicKeyParams();
            fieldSize = params.getFieldSize();
            bitLength = params.getCurve().getOrder().bitLength();
            
            try
            {
                EcSignatureVerifier ecVerifier = new EcSignatureVerifier(params.getCurve());
                verifier = ecVerifier;
                verified = ecVerifier.verify(rs, tbsHash, params);
            }

            catch (Exception ae)
            {
                throw new ParseException("ECDSA X9.62 OCSP response verify: " + ae, 0);
            }
        }
        else if (plainEcdsa)
        {
            // get the ECDSA public key parameters 
            EcPublicKeyParams params = responderCert.getEcPublicKeyParams();
            fieldSize = params.getFieldSize();
            bitLength = params.getCurve().getOrder().bitLength();
            // r and s each take fieldSize / 8 bytes
            int plainLength = fieldSize / 8;
            // Plain signatures are r followed by s, each fieldSize / 8 bytes long, so the total
            // must be fieldSize / 4. For example, a 256-bit field gives 32 + 32 = 64 bytes, and a
            // 521-bit field gives 65 + 65 = 130 bytes.
            if ((fieldSize / 4) != signature.length)
                throw new ParseException("Plain ECDSA OCSP response signature has wrong length " +
                        ByteArrayFormatter.format(signature), 0);
            
            byte[] sigBytes = new byte[plainLength];
            System.arraycopy(signature, 0, sigBytes, 0, plainLength);
            // The 1 makes both halves read as unsigned values.
            BigInteger r = new BigInteger(1, sigBytes);
            sigBytes = new byte[plainLength];
            System.arraycopy(signature, plainLength, sigBytes, 0, plainLength);
            BigInteger s = new BigInteger(1, sigBytes);
            try
            {
                EcSignatureVerifier ecVerifier = new EcSignatureVerifier(params.getCurve());
                verifier = ecVerifier;
                verified = ecVerifier.verifyPlain(r, s, tbsHash, params);
            }
            catch (Exception ae)
            {
                throw new ParseException("ECDSA plain OCSP response verify: " + ae, 0);
            }
        }
        else
        {
            // Any algorithm outside the PSS, PKCS#1 and ECDSA lists is rejected here.
            if (!pss && !pkcs1)
            {
                String alg = signatureAlgorithm.toString();
                throw new UnsupportedSignatureException("Unsupported signature alg: " + alg, alg);
            }
            
            // we have a RSA PSS or PKCS#1 sig
            verifier = new SignatureVerifier2();
            // The salt length stays 0 for PKCS#1. PSS takes it from the parsed parameters.
            int slen = 0;

            if (pss)
            {
                slen = pssParams.getSaltLength();
                Logger.info("Validating a RSA PSS OCSP response signature with hash alg=" + 
                     digest.getName() + " and salt length=" + slen + '.');
            }

            RsaPublicKey publicKey = 
                new RsaPublicKey(
                        new BigInteger(1, responderCert.getModulus()), 
                        new BigInteger(1, responderCert.getPublicExponent()));
            // The key length in bytes is shifted to bits, for example 256 becomes 2048. The field
            // size of -1 is passed because RSA has no curve field.
            bitLength = responderCert.getKeyLength() << 3;
            fieldSize = -1;
            verified = SignatureVerifier2.verify(signature, tbsHash, slen, digest.getAlgorithm(), publicKey);
        }
        
        // A failure is logged with signature, hash and key, but the algorithm checks still run
        // before false is returned.
        if (!verified)
            Logger.error("OCSP response verify failed. Sig=" + ByteArrayFormatter.format(signature) + 
                ", tbsRespHash=" + ByteArrayFormatter.format(tbsHash) + 
                ", pub key=" + ByteArrayFormatter.format(responderCert.getPublicKeyBytes()));

        // algorithm and key strength checks
        Date maxDelay = null;
        Date time = producedAt.getDate();
        boolean throwEx = false;
        List certificates = null;
        // check digest
        digest.checkAlgorithm( maxDelay,  time,  // time
                -1, 
                -1, 
                throwEx, 
                certificates);
        // check signing
        if (checker != null)
            checker.checkAlgorithm( maxDelay,  time,  // time
                    -1, 
                    -1, 
                    throwEx, 
                    certificates);
        // check key
        verifier.checkAlgorithm( maxDelay,  time,  // time
                bitLength, 
                fieldSize, 
                throwEx, 
                certificates);
        
        // set the signing cert
        if (verified)
            signingCert = responderCert;
        return verified;
    } // verifySignature
    
    
    /**
     * Returns the string representation of the OCSP response.
     * 
     * @param indent a line indentation string
     * @param breakLines
     * @return the string representation of this OCSP response
     * @throws ParseException
     */
    @Override
    public String format(String indent, boolean breakLines) 
        throws ParseException
    {
        String indent2 = indent + "    ";
        StringBuilder desc = new StringBuilder();
        if (breakLines)
            desc.append(indent);
        desc.append("{\n");
        desc.append(indent2 + "responseStatus = ");
        desc.append(getResponseStatus() + "\n");
        // A null responseBytes marks a response carrying only the status, so only that is printed.
        if (null != responseBytes)
        {
            desc.append(indent2 + "[responseBytes]\n");
            desc.append(indent2 + "{\n");
            String indent3 = indent + "        ";
            desc.append(indent3 + "responseType = ");
            desc.append(responseType.toString() + '\n');
            desc.append(indent3 + "response =\n");
            desc.append(indent3 + "{\n");
            String indent4 = indent + "            ";
            desc.append(indent4 + "tbsResponseData =\n");
            desc.append(indent4 + "{\n");
            String indent5 = indent + "                ";
            desc.append(indent5 + "version = " + responseVersion + '\n');
            desc.append(indent5 + "[responderID ");
            String indent6 = indent + "                    ";
            // Responder types other than 1 and 2 print no content after the label.
            switch (responderIdType)
            {
                case 1:
                    desc.append("(name)]\n");
                    desc.append(indent5 + "{\n");
                    desc.append(formatResponderId(indent6, true) + '\n');
                    desc.append(indent5 + "}\n");
                    break;
                case 2:
                    desc.append("(key)]\n");
                    desc.append(indent5 + "{\n");
                    desc.append(responderKeyHash.format(indent6, true) + '\n');
                    desc.append(indent5 + "}\n");
                    break;
            } // switch
            desc.append(indent5 + "producedAt = ");
            desc.append(producedAt.toString() + '\n');
            desc.append(indent5 + "responses =\n");
            desc.append(indent5 + "{\n");
            String indent7 = indent + "                                ";
            String indent8 = indent + "                            ";
            String indent9 = indent + "                        ";
            for (int i = 0; i < singleResponses.size(); i++)
            {
                desc.append(indent6 + "{\n");
                Asn1Sequence singleResponse = (Asn1Sequence)singleResponses.get(i);
                Asn1Sequence certID = (Asn1Sequence) singleResponse.get(0);
                desc.append(indent9 + "certID =\n");
                desc.append(indent9 + "{\n");
                desc.append(indent8 + "hashAlgorithm =\n");
                AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier((Asn1Sequence) certID.get(0)); 
                desc.append(hashAlgorithm.format(indent8, true) + '\n');
                desc.append(indent8 + "issuerNameHash=\n");
                desc.append(certID.get(1).format(indent7 , true) + '\n');
                desc.append(indent8 + "issuerKeyHash=\n");
                desc.append(certID.get(2).format(indent7 , true) + '\n');
                desc.append(indent8 + "serialNumber=\n");
                desc.append(certID.get(3).format(indent7 , true) + '\n');
                desc.append(indent9 + "}\n");
                desc.append(indent9 + "certStatus =\n");
                desc.append(certStatuses[i].format(indent9, true));
                desc.append(indent9 + "\n");
                AsnTime thisUpdate = (AsnTime) singleResponse.get(2);
                desc.append(indent9 + "thisUpdate = ");
                desc.append(thisUpdate.toString() + '\n');
                // Index 3 may be nextUpdate or singleExtensions, so the tag is checked before
                // reading a time.
                if (singleResponse.size() > 3)
                {
                    Asn1Tagged nextUpdateTagged = (Asn1Tagged)singleResponse.get(3);
                    if (nextUpdateTagged.getTag() == 0)
                    {
                        AsnTime nextUpdate = (AsnTime) nextUpdateTagged.getContent();
                        desc.append(indent9 + "nextUpdate = ");
                        desc.append(nextUpdate.toString() + '\n');
                    }
                }
                desc.append(indent9 + "singleExtensions =\n");
                desc.append(certStatuses[i].formatExtensions(indent9, true) + '\n');
                desc.append(indent6 + "}\n");
            } // for
            desc.append(indent5 + "}\n");
            if (!responseExtensions.isEmpty())
            {
                desc.append(indent5 + "[responseExtensions]\n");
                desc.append(indent5 + "{\n");
                for (Iterator<Asn1Node> it = responseExtensions.values().iterator(); it.hasNext();)
                {
                    Extension ext = (Extension) it.next();
                    desc.append(ext.getOid().format(indent6, true)); 
                    desc.append(" = ");
                    desc.append(ext.format(indent6, false) + '\n');
                }
                desc.append(indent5 + "}\n");
            }            
            desc.append(indent4 + "}\n");
            
            desc.append(indent4 + "signatureAlgorithm =\n");
            AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier((Asn1Sequence)basicResponse.get(1));
            desc.append(signatureAlgorithm.format(indent4, true) + '\n');
            desc.append(indent4 + "signature =\n");
            desc.append(indent4 + "{\n");
            desc.append(((Asn1BitString)basicResponse.get(2)).format(indent5, true) + '\n');
            desc.append(indent4 + "}\n");
            if (null != certs)
            {
                desc.append(indent4 + "[certs]\n");
                desc.append(indent4 + "{\n");
                for (int i = 0; i < certs.length; i++)
                {
                    desc.append(certs[i].format(indent5 , true) + '\n');
                }
                desc.append(indent4 + "}\n");
            }
            desc.append(indent3 + "}\n");
            desc.append(indent2 + "}\n");
        } // if
        desc.append(indent);
        desc.append("}");
        return desc.toString();
    }
    
    
    /**
     * @param indent line indentation string
     * @param breakLines  <CODE>true</CODE>, if this structure should span several lines, <BR>
     *                     <CODE>false</CODE>, if this structure should be in a single line.
     * @return the formatted X500 name of the responder
     * @throws ParseException 
     */
    public String formatResponderId(String indent, boolean breakLines) 
         throws ParseException
    {
        // Only for responders identified by name. For a key-hash responder, getResponderId returns
        // null.
        return getResponderId().format(indent, breakLines);
    } // formatResponderId


    /**
     * @return the status code of this OCSPResponse
     */
    public int getResponseStatusCode()
    {
        return responseStatus.getValue().intValue();
    } // getResponseStatusCode
    
    
    /**
     * @return a readable representation of the response status code
     */
    public String getResponseStatus()
    {
        // Codes 0 to 3, 5 and 6 have texts. 4 and all other values read as "unknown".
        switch (responseStatus.getValue().intValue())
        {
            case 0:
                return "successful";
            case 1:
                return "malformed request";
            case 2:
                return "internal error in issuer";
            case 3:
                return "try again later";
            case 5:
                return "must sign the request";
            case 6:
                return "request unauthorized";
            default:
                return "unknown";
        }
    } // getResponseStatus

}
