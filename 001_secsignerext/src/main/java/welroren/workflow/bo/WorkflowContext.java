package welroren.workflow.bo;

/**
 * The workflow a document is signed in; handed on, no member is read.
 */
public class WorkflowContext {

	private final Long workflowId;
	private final Long templateId;

	public WorkflowContext(Long workflowId, Long templateId) {
		this.workflowId = workflowId;
		this.templateId = templateId;
	}
}
