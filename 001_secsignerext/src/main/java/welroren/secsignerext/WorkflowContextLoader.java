package welroren.secsignerext;

import java.sql.Connection;

import welroren.workflow.bo.WorkflowContext;

/**
 * Makes the context of a workflow from its ids. There is no workflow schema to read more from, so
 * no SQL is run.
 */
public class WorkflowContextLoader {

	public WorkflowContextLoader(ConnectionContext connectionContext, Connection connection) {
	}

	public WorkflowContext loadContext(Long workflowId, Long templateId, Connection connection) {
		return new WorkflowContext(workflowId, templateId);
	}
}
