package welroren.secsignerext;

import java.security.cert.X509CRL;
import java.util.Date;

/**
 * The signed part of a CRL.
 */
public class CrlTbsList {
	private final X509CRL crl;

	CrlTbsList(X509CRL crl) {
		this.crl = crl;
	}

	public Date getThisUpdate() {
		return crl.getThisUpdate();
	}
}
