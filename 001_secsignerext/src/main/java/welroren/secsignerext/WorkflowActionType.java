package welroren.secsignerext;

public final class WorkflowActionType {

	public static final int SIGNATURE = 2;
	public static final int SEAL = 5;

	private WorkflowActionType() {
	}

	/**
	 * The seal style for the seal action, else the signature style.
	 */
	public static int getSigAnnotationStyle(int actionTypeId) {
		return actionTypeId == SEAL ? SEAL : SIGNATURE;
	}
}
