package welroren.secsignerext;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status of one certificate in an OCSP response: 0 good, 1 revoked, 2 unknown, with its
 * times and single extensions.
 */
public class OcspSingleResponse {
	private static final String[] STATUS_NAMES = { "good", "revoked", "unknown" };

	private OcspCertId certId;
	private int status;
	private AsnTime thisUpdate;
	private AsnTime nextUpdate;
	private Date revocationTime;
	private Integer revocationReason;
	private final Map<Asn1Oids, Extension> extensions = new LinkedHashMap<>();

	public OcspCertId getCertId() {
		return certId;
	}

	public void setCertId(OcspCertId certId) {
		this.certId = certId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getThisUpdate() {
		return thisUpdate == null ? null : thisUpdate.getDate();
	}

	public void setThisUpdate(AsnTime thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	public Date getNextUpdate() {
		return nextUpdate == null ? null : nextUpdate.getDate();
	}

	public void setNextUpdate(AsnTime nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public Date getRevocationTime() {
		return revocationTime;
	}

	public void setRevocationTime(Date revocationTime) {
		this.revocationTime = revocationTime;
	}

	public Integer getRevocationReason() {
		return revocationReason;
	}

	public void setRevocationReason(Integer revocationReason) {
		this.revocationReason = revocationReason;
	}

	/**
	 * Keeps the extension under its OID, replacing one of the same OID.
	 */
	public void addExtension(Asn1Oids type, Extension extension) {
		extensions.put(type, extension);
	}

	private <T extends Extension> T find(Class<T> type) {
		for (Extension extension : extensions.values()) {
			if (type.isInstance(extension)) {
				return type.cast(extension);
			}
		}
		return null;
	}

	/**
	 * @return a stored CRLReason, or null.
	 */
	public CRLReason getCrlReason() {
		return find(CRLReason.class);
	}

	/**
	 * @return the code of a stored CrlReasonExtension, or 0.
	 */
	public int getCrlReasonCode() {
		CrlReasonExtension reason = find(CrlReasonExtension.class);
		return reason == null ? 0 : reason.getReasonCode();
	}

	/**
	 * @return the date of a stored InvalidityDateExtension, or null.
	 */
	public Date getInvalidityDate() {
		InvalidityDateExtension date = find(InvalidityDateExtension.class);
		return date == null ? null : date.getDate();
	}

	/**
	 * @return the type of a stored GenericExtension, or null.
	 */
	public Asn1Oids getGenericExtensionType() {
		GenericExtension extension = find(GenericExtension.class);
		return extension == null ? null : extension.getOid();
	}

	/**
	 * @return the value DER of a stored GenericExtension, or null.
	 */
	public byte[] getGenericExtensionValue() {
		GenericExtension extension = find(GenericExtension.class);
		return extension == null ? null : extension.extnValue.getEncoded();
	}

	/**
	 * The status, and for a revoked certificate the revocation time and reason, in braces.
	 */
	public String format(String indent, boolean indentFirstLine) throws ParseException {
		String indent2 = indent + "    ";
		StringBuilder text = new StringBuilder(indentFirstLine ? indent : "").append("{\n");
		text.append(indent2).append("status = ").append(STATUS_NAMES[status]).append('\n');
		if (revocationTime != null) {
			text.append(indent2).append("revocationTime = ").append(new AsnTime(revocationTime, true)).append('\n');
		}
		if (revocationReason != null) {
			text.append(indent2).append("revocationReason = ").append(revocationReason).append('\n');
		}
		return text.append(indent).append('}').toString();
	}

	/**
	 * A line per single extension, its OID and its text, in braces.
	 */
	public String formatExtensions(String indent, boolean indentFirstLine) throws ParseException {
		String indent2 = indent + "    ";
		StringBuilder text = new StringBuilder(indentFirstLine ? indent : "").append("{\n");
		for (Extension extension : extensions.values()) {
			text.append(indent2).append(extension.getOid()).append(" = ").append(extension.format(indent2, false)).append('\n');
		}
		return text.append(indent).append('}').toString();
	}
}
