package welroren.secsignersigg;

import welroren.bo.SigAnnotation;
import welroren.secsignerext.WorkflowActionType;
import welroren.workflow.bo.WorkflowContext;

/**
 * Gives the signature annotation of a style, with a fixed size per style.
 */
public class SigAnnotationFactory {

	public static final int SIGNATURE_WIDTH = 180;
	public static final int SIGNATURE_HEIGHT = 60;
	public static final int SEAL_WIDTH = 120;
	public static final int SEAL_HEIGHT = 120;

	/**
	 * The context and the step id do not change the size.
	 */
	public SigAnnotation getSigAnnotation(int style, WorkflowContext workflowContext, Long activeStepId) {
		if (style == WorkflowActionType.SEAL) {
			return new SigAnnotation(SEAL_WIDTH, SEAL_HEIGHT);
		}
		return new SigAnnotation(SIGNATURE_WIDTH, SIGNATURE_HEIGHT);
	}
}
