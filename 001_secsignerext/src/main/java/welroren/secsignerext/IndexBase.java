package welroren.secsignerext;

public abstract class IndexBase {
}
