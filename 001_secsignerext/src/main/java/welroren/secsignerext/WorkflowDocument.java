/*
 * Holds one workflow document: its id, owning workflow id, name and content, all fixed at
 * construction and returned by the getters without checks.
 */
package welroren.secsignerext;

/**
 * A document of a workflow, with its content.
 */
public class WorkflowDocument {

	private final Long id;
	private final Long workflowId;
	private final String documentName;
	private final byte[] content;

	public WorkflowDocument(Long id, Long workflowId, String documentName, byte[] content) {
		this.id = id;
		this.workflowId = workflowId;
		this.documentName = documentName;
		// The array is stored as passed, not copied, so later changes by the caller show through
		// getContent.
		this.content = content;
	}

	public Long getId() {
		return id;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public byte[] getContent() {
		return content;
	}
}
