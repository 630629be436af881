/*
 * Exercises JsonArray's typed getters and list conversions on values built in memory, each
 * JsonValue or nested container being created with its parent. The checks show numbers and numeric
 * strings converting to longs and floats, nulls kept in place, and toJavaList turning nested
 * objects and arrays into Maps and Lists. Each getter or conversion throws JsonException when an
 * element is of the wrong kind.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonArrayTest {
	/**
	 * Builds a parentless array whose elements are JsonValues that name this array as their
	 * parent.
	 */
	private static JsonArray values(Object... values) {
		JsonArray array = new JsonArray(null);
		for (Object value : values)
			array.add(new JsonValue(array, value));
		return array;
	}

	@Test
	void givesTypedElementsAndLists() throws Exception {
		JsonArray array = values(1, null, "a");
		assertEquals(Arrays.asList("1", null, "a"), array.toStringList());
		assertEquals("[1, null, \"a\"]\n", array.toString());
		// The string "2" is parsed and 3.9 becomes 3L, so longs are truncated rather than rounded.
		assertEquals(Arrays.asList(2L, 3L, null), values("2", 3.9, null).toLongList());
		// The leading space in " 0.5" is tolerated, and the integer 2 widens to 2f.
		assertEquals(List.of(0.5f, 2f), values(" 0.5", 2).toFloatList());
		assertEquals(1L, array.getValue(0).getLong());

		JsonObject object = new JsonObject(array);
		object.put("name", new JsonValue(object, "x\"y"));
		object.put("ids", values(7));
		array.add(object);
		array.add(values(true));
		assertEquals(Arrays.asList(1, null, "a", Map.of("name", "x\"y", "ids", List.of(7)), List.of(true)), array.toJavaList());
		// The quote inside the value is escaped as \", the object's text ends with a newline
		// before its closing brace, and the nested array prints inline.
		assertEquals("{\"name\": \"x\\\"y\", \"ids\": [7]\n}", array.getObject(3).toString());
		assertEquals(1, array.getArray(4).size());
	}

	@Test
	void rejectsElementsOfTheWrongType() {
		JsonArray array = values(1, "one");
		array.add(values(2));
		assertThrows(JsonException.class, () -> array.getObject(0));
		assertThrows(JsonException.class, () -> array.getArray(1));
		assertThrows(JsonException.class, () -> array.getValue(2));
		assertThrows(JsonException.class, () -> array.toObjectList());
		assertThrows(JsonException.class, () -> array.toStringList());
		// A non-numeric string fails the long conversion, just as a boolean fails the float
		// conversion below.
		assertThrows(JsonException.class, () -> values(1, "one").toLongList());
		assertThrows(JsonException.class, () -> values(true).toFloatList());
	}
}
