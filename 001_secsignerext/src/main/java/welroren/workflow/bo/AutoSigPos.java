/*
 * Holds one stored automatic signature position as a mutable bean. It keeps the ids of its
 * workflow step, template and action type, the names, search phrase, page mode, alignments and
 * teaser text as strings, and four Boolean flags. Every field starts null, and each getter and
 * setter passes the value straight through. Only isAutoSeal adds logic.
 */
package welroren.workflow.bo;

/**
 * A stored definition of an automatic signature position.
 */
public class AutoSigPos {

	/**
	 * Ids are Long objects rather than long, so an unset id reads as null, and unboxing it throws
	 * a NullPointerException.
	 */
	private Long id;
	private Long workflowStepId;
	private Long templateId;
	private Long wflActionTypeId;
	private String shortName;
	private String signerName;
	private String searchPhrase;
	private String pageMode;
	/**
	 * Both alignments are kept as free text, and nothing here checks them against the XAlignment
	 * or YAlignment names, so any string or null can be stored.
	 */
	private String xAlignment;
	private String yAlignment;
	private String teaserText;
	/**
	 * The flags are Boolean objects, so each may be null as well as true or false.
	 */
	private Boolean isTemplateKeyword;
	private Boolean isAutoSeal;
	private Boolean isActive;
	private Boolean isTemplateBound;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getWorkflowStepId() {
		return workflowStepId;
	}

	public void setWorkflowStepId(Long workflowStepId) {
		this.workflowStepId = workflowStepId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getWflActionTypeId() {
		return wflActionTypeId;
	}

	public void setWflActionTypeId(Long wflActionTypeId) {
		this.wflActionTypeId = wflActionTypeId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSignerName() {
		return signerName;
	}

	public void setSignerName(String signerName) {
		this.signerName = signerName;
	}

	public String getSearchPhrase() {
		return searchPhrase;
	}

	public void setSearchPhrase(String searchPhrase) {
		this.searchPhrase = searchPhrase;
	}

	public String getPageMode() {
		return pageMode;
	}

	public void setPageMode(String pageMode) {
		this.pageMode = pageMode;
	}

	public String getXAlignment() {
		return xAlignment;
	}

	public void setXAlignment(String xAlignment) {
		this.xAlignment = xAlignment;
	}

	public String getYAlignment() {
		return yAlignment;
	}

	public void setYAlignment(String yAlignment) {
		this.yAlignment = yAlignment;
	}

	public String getTeaserText() {
		return teaserText;
	}

	public void setTeaserText(String teaserText) {
		this.teaserText = teaserText;
	}

	public Boolean getIsTemplateKeyword() {
		return isTemplateKeyword;
	}

	public void setIsTemplateKeyword(Boolean isTemplateKeyword) {
		this.isTemplateKeyword = isTemplateKeyword;
	}

	public Boolean getIsAutoSeal() {
		return isAutoSeal;
	}

	public void setIsAutoSeal(Boolean isAutoSeal) {
		this.isAutoSeal = isAutoSeal;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Boolean getIsTemplateBound() {
		return isTemplateBound;
	}

	public void setIsTemplateBound(Boolean isTemplateBound) {
		this.isTemplateBound = isTemplateBound;
	}

	/**
	 * Where getIsAutoSeal may return null, this treats null as false: Boolean.TRUE.equals is true
	 * only for a stored TRUE, so an unset flag never throws here.
	 */
	public boolean isAutoSeal() {
		return Boolean.TRUE.equals(isAutoSeal);
	}
}
