package welroren.secsignerext;

/**
 * A signature position found in a PDF, with the values of the definition it was found for.
 */
public class PdfAutoSigPosPosition extends SigPosPreview {

	private String shortName;
	private Long autoSigPosId;
	private String teaserText;
	private Boolean isAutoSeal;
	private Long wflActionTypeId;
	private Long index;
	private String signerName;
	private Long workflowStepId;
	private String signerFirstName;
	private String signerLastName;
	private Boolean isAutoCompletion;

	public PdfAutoSigPosPosition(int page, double x, double y, double width, double height) {
		super(page, x, y, width, height);
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Long getAutoSigPosId() {
		return autoSigPosId;
	}

	public void setAutoSigPosId(Long autoSigPosId) {
		this.autoSigPosId = autoSigPosId;
	}

	public String getTeaserText() {
		return teaserText;
	}

	public void setTeaserText(String teaserText) {
		this.teaserText = teaserText;
	}

	public Boolean getIsAutoSeal() {
		return isAutoSeal;
	}

	public void setIsAutoSeal(Boolean isAutoSeal) {
		this.isAutoSeal = isAutoSeal;
	}

	public Long getWflActionTypeId() {
		return wflActionTypeId;
	}

	public void setWflActionTypeId(Long wflActionTypeId) {
		this.wflActionTypeId = wflActionTypeId;
	}

	public Long getIndex() {
		return index;
	}

	public void setIndex(Long index) {
		this.index = index;
	}

	public String getSignerName() {
		return signerName;
	}

	public void setSignerName(String signerName) {
		this.signerName = signerName;
	}

	public Long getWorkflowStepId() {
		return workflowStepId;
	}

	public void setWorkflowStepId(Long workflowStepId) {
		this.workflowStepId = workflowStepId;
	}

	public String getSignerFirstName() {
		return signerFirstName;
	}

	public void setSignerFirstName(String signerFirstName) {
		this.signerFirstName = signerFirstName;
	}

	public String getSignerLastName() {
		return signerLastName;
	}

	public void setSignerLastName(String signerLastName) {
		this.signerLastName = signerLastName;
	}

	public Boolean getIsAutoCompletion() {
		return isAutoCompletion;
	}

	public void setIsAutoCompletion(Boolean isAutoCompletion) {
		this.isAutoCompletion = isAutoCompletion;
	}
}
