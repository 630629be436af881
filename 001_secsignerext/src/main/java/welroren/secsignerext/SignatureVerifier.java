/*
 * Sends signature records to a SecPKI server for checking in a single request and turns an invalid
 * result or an API failure into a MissingSequenceException. The constructor reads the organisation
 * name, PIN account id and PIN from the configuration and fails if any is missing; verify sends
 * them with each request for authentication. Check messages are logged per signature, and the
 * first invalid result stops the check and puts that signature's messages into the exception text.
 */
package welroren.secsignerext;

import welroren.secpki.api.SecPKIApi;
import welroren.secpki.api.SecPKIApiException;
import welroren.secpki.bo.DocumentSig;
import welroren.secpki.bo.DocumentSigCheckResult;
import welroren.secpki.bo.ReqVerifySignature;
import welroren.secpki.bo.ResVerifySignature;
import welroren.secsignersigg.SignatureRecord;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Uses SecPKIServer to double check signatures.</p>
 */
public class SignatureVerifier 
{
	private String orgName;
	private String pinAccountId;
	private String pinValue;
	/**
	 * Created on first use by getApi and reused for later requests.
	 */
	private SecPKIApi api;
	private SignatureOwner owner;
	
	public SignatureVerifier(ConfigProperties properties, 
			SignatureOwner owner) throws MissingSequenceException 
	{
		this.owner = owner;
		loadProperties(properties);
	}
	
	/**
	 * A null record still takes its place as an empty DocumentSig, so the result at each index
	 * belongs to the input record at the same index.
	 */
	public void verify(SignatureRecord[] signatures) throws MissingSequenceException
	{
		int count = signatures.length;
		
		// Create a SecPKI request for all signatures
		DocumentSig[] documentSig = new DocumentSig[count];
		for (int index=0; index<count; index++) {
			documentSig[index] = new DocumentSig();
			
			// Extract the signature and the signed document from the record
			SignatureRecord signature = signatures[index];
			if (null != signature) {
				documentSig[index].setSignature(signature.getSignature());
				documentSig[index].setDocument(signature.getDocument());
			}
		}

		
		// Send the verification request to the server
		try {
			ReqVerifySignature request = new ReqVerifySignature();
			request.setDocumentSig(documentSig);
			request.setApplicationPINAuthentication(pinAccountId, pinValue, orgName);
			ResVerifySignature res = getApi().verifySignature(request);
			Logger.info("Status: " + res.getStatusCode() + " " + res.getStatusMsg());
		
			// Check each result separately
			DocumentSigCheckResult[] result = res.getDocumentSigCheckResult();
			for (int index=0; index<count; index++) {
				// Rebuilt for each signature, so the exception carries only the failing
				// signature's messages, each followed by ", ".
				String errors = "Error: ";
				// The index counts from 0 and is added only when more than one signature is
				// checked.
				String beforeSignature = (count > 1) ? "for signature " + index : "";
				String[] messages = result[index].getCheckMessages();
				// A null message array counts as no messages.
				int countMessages = null == messages ? 0 : messages.length;

				// All check messages must be reported to the user/log
				for (int messageIndex=0; messageIndex < countMessages; messageIndex++) {
					String beforeMessage = (countMessages > 1) ? "for signer "  
	                        + messageIndex : "";
					String message = "Check result message " + beforeSignature
					+ beforeMessage + ": "
	                + messages[messageIndex];
					Logger.info(message);
					errors += message + ", ";
				}

				// The whole check contains errors if the result was false
				if (!result[index].isValid()){
					// Stops at the first invalid result, so later results are neither logged nor
					// checked.
					throw new MissingSequenceException(errors);
	            }
			}
		}
		catch (SecPKIApiException ex) {
			// The stack trace goes to the log, and the exception text goes into the
			// MissingSequenceException for the caller.
			Logger.exception(ex);
			String message = "Error: Signatures could not be verified by SecPKIServer: " + ex;
			Logger.info(message);
			throw new MissingSequenceException(message);
		}
	}
	
	private final SecPKIApi getApi() throws SecPKIApiException {
		if (null == api)
			api = new SecPKIApi();
		return api;
	}
	/**
	 * Each value is read only while its field is still null; a missing value throws an error
	 * naming that property.
	 */
	private final void loadProperties(ConfigProperties properties) throws MissingSequenceException {
		if (null == orgName) {
			orgName = properties.getOrgName();
			if (null == orgName)
				throw new MissingSequenceException("Error: Missing org short name in property file.");
		}
		if (null == pinAccountId) {
			pinAccountId = properties.getPinAccountId();
			if (null == pinAccountId)
				throw new MissingSequenceException("Error: Missing PIN account identifyer in property file.");
		}
		if (null == pinValue) {
			pinValue = properties.getPinValue();
			if (null == pinValue)
				throw new MissingSequenceException("Error: Missing PIN for PIN account in property file.");
		}
	}
}
