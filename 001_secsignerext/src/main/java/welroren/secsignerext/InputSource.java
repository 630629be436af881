package welroren.secsignerext;

import java.util.List;

public interface InputSource {

	List<String> getPageTexts();
}
