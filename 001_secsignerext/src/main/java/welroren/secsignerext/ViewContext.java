package welroren.secsignerext;

import java.util.prefs.Preferences;

/**
 * What a view of the main window needs: the application, the content height and the saved
 * dialog size, kept in the user's preferences.
 */
public class ViewContext {
	private static final int CONTENT_HEIGHT = 450;

	private final SignApplication application;
	private final ViewSettings viewSettings = new ViewSettings();
	private final Preferences preferences = Preferences.userNodeForPackage(ViewContext.class);

	ViewContext(SignApplication application) {
		this.application = application;
		viewSettings.setWidth(preferences.getInt("viewerWidth", 0));
		viewSettings.setHeight(preferences.getInt("viewerHeight", 0));
	}

	public int getContentHeight() {
		return CONTENT_HEIGHT;
	}

	public SignApplication getApplication() {
		return application;
	}

	public ViewSettings getViewSettings() {
		return viewSettings;
	}

	public void persist() {
		preferences.putInt("viewerWidth", viewSettings.getWidth());
		preferences.putInt("viewerHeight", viewSettings.getHeight());
	}
}
