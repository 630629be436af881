/*
 * Tests SoapUtil. It covers the raw HTTP POST built for a PIN-authenticated request, converting
 * beans to XmlElement and back with SOAP-style and plain names, and property maps. It also covers
 * value conversion, gzip serialization and deep copies, and the errors raised for values it cannot
 * handle. Bean has one property of each kind the converter meets: text, date, enum, nested
 * BusinessEntity, array of entities, double and char. bean() builds a new instance on every call,
 * so each test can change its copy freely.
 */
package welroren.secsignerext;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import welroren.secpki.api.SecPKIRequest;
import welroren.secpki.api.SecPKIResponse;

class SoapUtilTest {
	/**
	 * Enum values are written by constant name, for example <Kind>SIGNED</Kind>.
	 */
	public enum Kind { PLAIN, SIGNED }

	/**
	 * A nested entity type; with SOAP naming its label is written as <Label>.
	 */
	public static class Part extends BusinessEntity implements Serializable {
		private String label;
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
	}

	/**
	 * Serializable so that serializeGzip, deserializeGzip and deepCopy can process it.
	 */
	public static class Bean implements Serializable {
		private String name;
		private Date created;
		private Kind kind;
		private Part part;
		private Part[] parts;
		private double ratio;
		private char initial;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public Part getPart() { return part; }
		public void setPart(Part part) { this.part = part; }
		public Part[] getParts() { return parts; }
		public void setParts(Part[] parts) { this.parts = parts; }
		public double getRatio() { return ratio; }
		public void setRatio(double ratio) { this.ratio = ratio; }
		public char getInitial() { return initial; }
		public void setInitial(char initial) { this.initial = initial; }
	}

	private static Part part(String label) {
		Part part = new Part();
		part.setLabel(label);
		return part;
	}

	private static Bean bean() {
		Bean bean = new Bean();
		bean.setName("Ann");
		bean.setCreated(new Date(1700000000000L));
		bean.setKind(Kind.SIGNED);
		bean.setPart(part("main"));
		bean.setParts(new Part[] { part("a"), part("b") });
		bean.setRatio(0.25);
		bean.setInitial('Q');
		return bean;
	}

	@Test
	void buildsTheHttpPostOfAPinAuthenticatedRequest() throws Exception {
		// Both request types must give the same layout, differing only in request name and class
		// name.
		for (SecPKIRequest request : new SecPKIRequest[] { new ValidateSecSignIdRequest(), new LockSecSignIdRequest() }) {
			String name = request.getRequestName();
			String className = request.getClass().getName();
			request.setApplicationPINAuthentication("acc", "1234", "org");
			// Splitting at the first blank line with a limit of 2 separates the headers from the
			// body without cutting the body itself.
			String[] http = new String(SoapUtil.buildSoapRequest(request, "http://localhost:8080/secpki/ws"), UTF_8).split("\r\n\r\n", 2);
			// The body holds only the request name inside an element named after the request's
			// full class name. The PIN credentials appear only in the Authorization and
			// X-AuthorizeOrg headers.
			String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
					+ "<secpki:" + name + " xmlns:secpki=\"http://pki.example/ws/SecPKI/\"><" + className + "><RequestName>" + name
					+ "</RequestName></" + className + "></secpki:" + name + "></soapenv:Body></soapenv:Envelope>";
			// The path and Host header come from the endpoint URL, and Content-Length is the
			// body's length in UTF-8 bytes, not in characters.
			assertEquals("POST /secpki/ws HTTP/1.0\r\nContent-Type: text/xml; charset=utf-8\r\nAccept: application/soap+xml, text/*\r\n"
					+ "Host: localhost:8080\r\nPragma: no-cache\r\nSOAPAction: \"" + name + "\"\r\nAuthorization: Basic YWNjOjEyMzQ=\r\n"
					+ "X-AuthorizeOrg: b3Jn\r\nContent-Length: " + body.getBytes(UTF_8).length, http[0]);
			assertEquals(body, http[1]);
		}
		// Each request type returns its own error response class, carrying the given status code
		// and message.
		SecPKIResponse validateError = new ValidateSecSignIdRequest().getErrorResponse(12, "unknown ID");
		assertInstanceOf(ValidateSecSignIdErrorResponse.class, validateError);
		assertEquals(12, validateError.getStatusCode());
		assertEquals("unknown ID", validateError.getStatusMsg());
		assertInstanceOf(LockSecSignIdErrorResponse.class, new LockSecSignIdRequest().getErrorResponse(3, "locked"));
	}

	@Test
	void beanRoundTripsThroughXml() throws Exception {
		// SOAP naming capitalizes element names, and an array becomes a <Parts> element with one
		// <PartsElem> child per entry.
		XmlElement xml = SoapUtil.objectToXml(Bean.class, bean(), "bean");
		String text = xml.toXml();
		assertTrue(text.contains("<Kind>SIGNED</Kind>") && text.contains("<Parts><PartsElem><Label>a</Label></PartsElem>"), text);
		Bean copy = (Bean) SoapUtil.xmlToObject(Bean.class, xml);
		assertEquals(bean().getCreated(), copy.getCreated());
		assertEquals("b", copy.getParts()[1].getLabel());
		assertEquals('Q', copy.getInitial());
		// Encoding the decoded copy again gives identical text, so no property is lost or changed
		// in the round trip.
		assertEquals(text, SoapUtil.objectToXml(Bean.class, copy, "bean").toXml());
		// without SOAP, nested names keep a lower-case first letter too
		assertTrue(SoapUtil.objectToXml(Bean.class, bean(), "bean", false).toXml().contains("<part><label>main</label></part>"));
	}

	@Test
	void readsTheOldErrorMessageNames() throws Exception {
		// The element names ErrorMessageStatus and ErrorMessage fill the status code and status
		// message of the response.
		XmlElement xml = new XmlElement(null, "response");
		for (String[] child : new String[][] { { "ErrorMessageStatus", "7" }, { "ErrorMessage", "session <pending>" } }) {
			XmlElement element = new XmlElement(null, child[0]);
			element.addText(new XmlText(child[1]));
			xml.addChild(element);
		}
		PendingSessionResponse response = (PendingSessionResponse) SoapUtil.xmlToObject(PendingSessionResponse.class, xml);
		assertEquals(7, response.getStatusCode());
		assertEquals("session <pending>", response.getStatusMsg());
		// Attribute values escape the quote and the ampersand, and element text escapes the angle
		// brackets.
		xml.setAttribute("note", "a\"&b");
		assertEquals("<response note=\"a&quot;&amp;b\"><ErrorMessageStatus>7</ErrorMessageStatus>"
				+ "<ErrorMessage>session &lt;pending&gt;</ErrorMessage></response>", xml.toXml());
	}

	@Test
	void givesThePropertyMaps() {
		Bean bean = bean();
		bean.setName(null);
		// With true and "Parts" excluded, the null name and the parts are left out while "class"
		// stays. Keys start with a lower-case letter.
		Map<String, Object> map = SoapUtil.toMap(bean, true, new String[] { "Parts" });
		assertEquals(Set.of("class", "created", "kind", "part", "ratio", "initial"), map.keySet());
		assertEquals(0.25, map.get("ratio"));
		// With false the null name is kept and "class" is dropped, and the nested part becomes its
		// own map of label to "main".
		Map<String, Object> nested = SoapUtil.toNestedMap(bean, false);
		assertEquals(Map.of("label", "main"), nested.get("part"));
		assertTrue(nested.containsKey("name") && !nested.containsKey("class"));
		// An "is" accessor matches the property name without the prefix, so isEnabled is allowed
		// by "enabled"; getClass is refused when there is no list.
		assertTrue(SoapUtil.isAttributeAllowed("isEnabled", new String[] { "enabled" }) && !SoapUtil.isAttributeAllowed("getClass", null));
	}

	@Test
	void convertsValues() throws Exception {
		// A null input gives null, surrounding blanks are trimmed, an empty string converts to a
		// null Long, an ISO instant with Z converts to a Date, a String converts to its UTF-8
		// bytes, and an unconvertible object raises NumberFormatException.
		assertNull(SoapUtil.asBoolean(null));
		assertEquals(12L, SoapUtil.asLong(" 12 "));
		assertNull(SoapUtil.convertValue("", Long.class));
		assertEquals(new Date(1700000000000L), SoapUtil.convertValue("2023-11-14T22:13:20Z", Date.class));
		assertArrayEquals("x".getBytes(UTF_8), (byte[]) SoapUtil.convertValue("x", byte[].class));
		assertThrows(NumberFormatException.class, () -> SoapUtil.asInteger(new Object()));
		assertEquals("b", ((Bean) SoapUtil.deserializeGzip(SoapUtil.serializeGzip(bean()))).getParts()[1].getLabel());
		assertEquals(Kind.SIGNED, ((Bean) SoapUtil.deepCopy(bean())).getKind());
		// Values are compared by number, not by boxed type: 2 and 2L are equal, while 2.5 against
		// 2 and null against 2 are not.
		assertTrue(SoapUtil.numbersEqual(2, 2L) && !SoapUtil.numbersEqual(2.5, 2) && !SoapUtil.numbersEqual(null, 2));
	}

	@Test
	void reportsWhatItCannotEncodeOrDecode() {
		// A Vector cannot be encoded, "a quarter" is not a double, and a URL with a non-numeric
		// port cannot be posted; all three fail with MissingSequenceException.
		assertThrows(MissingSequenceException.class, () -> SoapUtil.objectToXml(Vector.class, new Vector<>(), "v"));
		XmlElement xml = new XmlElement(null, "bean");
		XmlElement ratio = new XmlElement(null, "Ratio");
		ratio.addText(new XmlText("a quarter"));
		xml.addChild(ratio);
		assertThrows(MissingSequenceException.class, () -> SoapUtil.xmlToObject(Bean.class, xml));
		assertThrows(MissingSequenceException.class, () -> SoapUtil.buildSoapRequest(new LockSecSignIdRequest(), "http://localhost:port/"));
	}
}
