package welroren.secsignerext;

/**
 * A business object that exports attributes beyond its defAttributes.
 */
public interface ExtraAttributeSource {
	String[] getExtraAttributes();
}
