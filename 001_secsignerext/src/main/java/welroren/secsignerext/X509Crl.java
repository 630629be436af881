/*
 * Parses a DER-encoded revocation list with the platform's X.509 CertificateFactory and wraps the
 * resulting X509CRL in a CrlTbsList, which getTbsList returns.
 */
package welroren.secsignerext;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.ParseException;

/**
 * A certificate revocation list read from its DER.
 */
public class X509Crl {
	private final CrlTbsList tbsList;

	public X509Crl(byte[] der) throws ParseException {
		try {
			tbsList = new CrlTbsList((java.security.cert.X509CRL) CertificateFactory.getInstance("X.509")
					.generateCRL(new ByteArrayInputStream(der)));
		} catch (CertificateException | CRLException e) {
			// Both factory failures become a ParseException at offset 0 that carries the cause's
			// message but not the cause itself.
			throw new ParseException("Cannot read the CRL: " + e.getMessage(), 0);
		}
	}

	public CrlTbsList getTbsList() {
		return tbsList;
	}
}
