package welroren.secsignerext;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import welroren.ai.bo.Chatbot;

/**
 * Transfer class for chatbots.
 * 
 *
 */
public class ChatbotTO extends BusinessEntity {

  private Long id;
  private String name;
  private String greeting;
  private String systemPrompt;
  private Long maxLength;
  /**
   * Held here as a fraction. The BO stores it as an integer ten times larger, and the two
   * conversion methods scale between them.
   */
  private Double temperature;
  private boolean enabled;
  private boolean shared;

  /**
   * Returns the value of the {@link #id} field.
   * 
   * @return id value
   */
  public Long getId() {
    return id;
  }

  /**
   * Returns the value of the {@link #name} field.
   * 
   * @return name value
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of the {@link #greeting} field.
   * 
   * @return greeting value
   */
  public String getGreeting() {
    return greeting;
  }

  /**
   * Sets the value of the {@link #greeting} field.
   * 
   * @param greeting new value for the field
   */
  public void setGreeting(String greeting) {
    this.greeting = greeting;
  }

  /**
   * Returns the value of the {@link #systemPrompt} field.
   * 
   * @return systemPrompt value
   */
  public String getSystemPrompt() {
    return systemPrompt;
  }

  /**
   * Sets the value of the {@link #systemPrompt} field.
   * 
   * @param systemPrompt new value for the field
   */
  public void setSystemPrompt(String systemPrompt) {
    this.systemPrompt = systemPrompt;
  }

  /**
   * Returns the value of the {@link #maxLength} field.
   * 
   * @return maxLength value
   */
  public Long getMaxLength() {
    return maxLength;
  }

  /**
   * Returns the value of the {@link #temperature} field.
   * 
   * @return temperature value
   */
  public Double getTemperature() {
    return temperature;
  }

  /**
   * Sets the value of the {@link #temperature} field.
   * 
   * @param temperature new value for the field
   */
  public void setTemperature(Double temperature) {
    this.temperature = temperature;
  }

  /**
   * Returns the value of the {@link #enabled} field.
   * 
   * @return enabled value
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns the value of the {@link #shared} field.
   * 
   * @return shared value
   */
  public boolean isShared() {
    return shared;
  }

	/**
	 * Makes a conversion of the given {@link Chatbot} object values to the properties of the given {@link ChatbotTO}
	 * object.
	 * 
	 * @param chatbot source object of data
	 * @param to TO object representing the conversion of the given BO object to a transfer object
	 * @return the TO object
	 */
	public static ChatbotTO convertBoToTO(@NotNull Chatbot chatbot, @NotNull ChatbotTO to)
	{
		Objects.requireNonNull(chatbot, "ChatbotTO.convertBoToTO: bo must not be null");
		Objects.requireNonNull(to, "ChatbotTO.convertBoToTO: to must not be null");

		// The generic property copy runs first, so the explicit conversions below overwrite
		// whatever it set for these fields.
		ChatbotTO result = BusinessEntity.convertBoToTO(chatbot, to);
		// The BO keeps temperature scaled by ten, so 7 becomes 0.7. A null BO temperature stays
		// null, as convertTOToBO stores it.
		result.setTemperature(chatbot.getTemperature() == null ? null
				: chatbot.getTemperature().doubleValue() / 10);
		// A null or zero-length byte array becomes null, so in the TO a missing greeting and an
		// empty one look the same.
		result.setGreeting(chatbot.getGreeting() == null || chatbot.getGreeting().length <= 0
				? null : new String(chatbot.getGreeting(), StandardCharsets.UTF_8));
		// Same rule as the greeting: null or empty bytes give a null prompt.
		result.setSystemPrompt(chatbot.getSystemPrompt() == null || chatbot.getSystemPrompt().length <= 0
				? null : new String(chatbot.getSystemPrompt(), StandardCharsets.UTF_8));
		return result;
	}

	/**
	 * Makes a conversion of the given {@link ChatbotTO} object value trough a {@link RecordSet} to the properties of the
	 * BO Object and stores this values.
	 * 
	 * @param to source containing the data
	 * @param chatbot BO object to be filles with values of the given BusinessEntity object
	 * @return the filled BO object
	 * @throws MissingSequenceException if the conversion fails
	 */
	public static Chatbot convertTOToBO(ChatbotTO to, Chatbot chatbot) throws MissingSequenceException
	{
		Objects.requireNonNull(to, "ChatbotTO.convertTOToBO: to must not be null");
		Objects.requireNonNull(chatbot, "ChatbotTO.convertTOToBO: bo must not be null");

		Chatbot result;
		try
		{
			// Temperature is left out of the generic copy because it needs scaling, and it is set
			// explicitly below.
			result = RecordSet.applyTo(BusinessEntity.toRecordSet(to, false, new String[] {"temperature"}, null), chatbot);
		}
		catch (ConversionException e)
		{
			// The cause is kept, and MissingSequenceException is the only checked exception this
			// method declares.
			throw new MissingSequenceException("Error while trying to convert ChatbotTO to Chatbot BO", e);
		}
		// Scales back to the stored integer, so 0.7 gives 7. The cast truncates toward zero, so
		// 0.75 also gives 7. A null temperature stays null.
		result.setTemperature((to.getTemperature() != null ? (int) (to.getTemperature() * 10) : null));
		// A null greeting is stored as an empty array, never as null. Converting back turns it
		// into null again.
		result.setGreeting(to.getGreeting() != null
				? to.getGreeting().getBytes(StandardCharsets.UTF_8)
				: new byte[0]);
		// Same rule as the greeting: null becomes an empty byte array.
		result.setSystemPrompt(to.getSystemPrompt() != null
				? to.getSystemPrompt().getBytes(StandardCharsets.UTF_8)
				: new byte[0]);
		return result;
	}
}
