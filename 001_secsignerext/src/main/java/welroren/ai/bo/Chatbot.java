/*
 * Holds one chatbot's stored settings in mutable fields, each read and written through its own
 * getter and setter, with no checks or conversion in between.
 */
package welroren.ai.bo;

/**
 * A chatbot as stored; the temperature is kept as ten times the model's value.
 */
public class Chatbot {
	private Long id;
	private String name;
	/**
	 * Nothing here scales the value: the setter stores the figure and the getter returns it as
	 * stored, so a model value of 0.7 goes in and comes out as 7.
	 */
	private Integer temperature;
	/**
	 * The getters and setters for both byte arrays pass the same array instance through without
	 * copying it.
	 */
	private byte[] greeting;
	private byte[] systemPrompt;
	private Long maxLength;
	/**
	 * A primitive, so a chatbot that has not been set reads false rather than null.
	 */
	private boolean enabled;
	private boolean shared;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTemperature() {
		return temperature;
	}

	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}

	public byte[] getGreeting() {
		return greeting;
	}

	public void setGreeting(byte[] greeting) {
		this.greeting = greeting;
	}

	public byte[] getSystemPrompt() {
		return systemPrompt;
	}

	public void setSystemPrompt(byte[] systemPrompt) {
		this.systemPrompt = systemPrompt;
	}

	public Long getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Long maxLength) {
		this.maxLength = maxLength;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}
}
