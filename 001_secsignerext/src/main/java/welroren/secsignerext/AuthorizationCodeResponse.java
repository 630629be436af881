/*
 * Carries an authorization code and a redirect URL as a server response, appending both as UTF-8
 * strings after the ServerResponse fields and reading them back in the same order.
 */
package welroren.secsignerext;

import java.text.ParseException;

public class AuthorizationCodeResponse extends ServerResponse {

	private String authorizationCode;
	private String redirectUrl;

	/**
	 * ServerResponse(int) sets message type 0, so the type is replaced with 73 straight after
	 * construction.
	 */
	public AuthorizationCodeResponse(int resultCode) {
		super(resultCode);
		setMessageType(73);
	}

	@Override
	public int decode(Asn1Sequence sequence) throws ParseException {
		int i = super.decode(sequence);
		// Both strings are optional on input: each is read only while elements remain, so a
		// sequence ending after the result code leaves them null. Encode, however, always appends
		// both.
		if (i < sequence.size()) {
			Asn1Node node = sequence.get(i++);
			if (node instanceof AsnUtf8String) {
				this.authorizationCode = ((AsnUtf8String) node).toString();
			} else {
				throw new ParseException(
						"Parameter 'authorizationCode' is not of type ASNUTF8String",
						0);
			}
		}

		if (i < sequence.size()) {
			Asn1Node node = sequence.get(i++);
			if (node instanceof AsnUtf8String) {
				this.redirectUrl = ((AsnUtf8String) node).toString();
			} else {
				throw new ParseException(
						"Parameter 'redirectUrl' is not of type ASNUTF8String",
						0);
			}
		}
		return i;
	}

	@Override
	public void encode(Asn1Sequence sequence) throws ParseException {
		super.encode(sequence);
		sequence.add(new AsnUtf8String(authorizationCode));
		sequence.add(new AsnUtf8String(redirectUrl));
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

}
