package welroren.secsignerext;

/**
 * The application object: the settings and the component factory. The main window can't be it,
 * because a window's getComponents() gives its child components.
 */
public class SignApplication {
	private final ConfigProperties properties;
	private final ComponentFactory components;

	public SignApplication(ConfigProperties properties, ComponentFactory components) {
		this.properties = properties;
		this.components = components;
	}

	public ConfigProperties getProperties() {
		return properties;
	}

	public ComponentFactory getComponents() {
		return components;
	}
}
