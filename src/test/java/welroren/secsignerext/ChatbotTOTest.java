/*
 * Round-trips a chatbot between its stored form and its transfer object. The stored integer
 * temperature is a tenth-scale value: 7 becomes 0.7 in the transfer object and 7 again on the way
 * back, and a null temperature stays null both ways. Greeting and system prompt are UTF-8 bytes on
 * one side and strings on the other. An empty byte array becomes a null string, and a null string
 * becomes an empty array again. Id, name, maximum length and the enabled and shared flags copy
 * unchanged.
 */
package welroren.secsignerext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import welroren.ai.bo.Chatbot;

class ChatbotTOTest {
	@Test
	void convertsBetweenBoAndTo() throws Exception {
		Chatbot bo = new Chatbot();
		bo.setId(3L);
		bo.setName("Helper");
		bo.setTemperature(7);
		bo.setGreeting("Hello".getBytes(UTF_8));
		bo.setSystemPrompt(new byte[0]);
		bo.setMaxLength(500L);
		bo.setEnabled(true);

		ChatbotTO to = ChatbotTO.convertBoToTO(bo, new ChatbotTO());
		assertEquals(0.7, to.getTemperature());
		assertEquals("Hello", to.getGreeting());
		assertNull(to.getSystemPrompt());
		assertEquals(3L, to.getId());
		assertEquals("Helper", to.getName());
		assertEquals(500L, to.getMaxLength());
		assertTrue(to.isEnabled() && !to.isShared());

		Chatbot back = ChatbotTO.convertTOToBO(to, new Chatbot());
		assertEquals(7, back.getTemperature());
		assertArrayEquals("Hello".getBytes(UTF_8), back.getGreeting());
		assertArrayEquals(new byte[0], back.getSystemPrompt());
		assertEquals(3L, back.getId());
		assertEquals("Helper", back.getName());
		assertEquals(500L, back.getMaxLength());
		assertTrue(back.isEnabled() && !back.isShared());

		to.setTemperature(null);
		Chatbot noTemperature = ChatbotTO.convertTOToBO(to, new Chatbot());
		assertNull(noTemperature.getTemperature());
		assertNull(ChatbotTO.convertBoToTO(noTemperature, new ChatbotTO()).getTemperature());
	}
}
