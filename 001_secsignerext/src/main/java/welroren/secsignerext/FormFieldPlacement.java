package welroren.secsignerext;

/**
 * A form field on a page: x and y count from the top-left corner, in points.
 */
public class FormFieldPlacement {

	private final FormFieldDefinition definition;
	private final Integer id;
	private final String name;
	private final Integer pageNumber;
	private final Number x;
	private final Number y;
	private final Number width;
	private final Number height;

	/**
	 * @param id the key of the field's value
	 * @param pageNumber 1-based
	 */
	public FormFieldPlacement(FormFieldDefinition definition, Integer id, String name, Integer pageNumber, Number x,
			Number y, Number width, Number height) {
		this.definition = definition;
		this.id = id;
		this.name = name;
		this.pageNumber = pageNumber;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public FormFieldDefinition getDefinition() {
		return definition;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public Number getX() {
		return x;
	}

	public Number getY() {
		return y;
	}

	public Number getWidth() {
		return width;
	}

	public Number getHeight() {
		return height;
	}
}
