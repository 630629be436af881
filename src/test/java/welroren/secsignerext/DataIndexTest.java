/*
 * Checks that PDF bytes become a Document with one section of text tokens per page, that a
 * DataIndex with caching on builds documents from chosen page indices and loses its entries on
 * close, and that bytes which are no PDF give null from indexBytes while DataIndexFactory still
 * indexes them as a single text token. The texts helper flattens each Document into one string per
 * section, so every check compares plain lists.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataIndexTest {

	/** Each section's token texts, trimmed and joined; null for an empty slot. */
	private static List<String> texts(Document document) {
		List<String> texts = new ArrayList<>();
		for (Section section : document) {
			if (section == null) {
				texts.add(null);
				continue;
			}
			StringBuilder text = new StringBuilder();
			for (Token token : section) {
				// Every token must be a TextToken, so indexing that yields any other token kind
				// fails here rather than being silently printed.
				assertInstanceOf(TextToken.class, token);
				text.append(token.toString().trim());
			}
			texts.add(text.toString());
		}
		return texts;
	}

	@Test
	void indexesEachPdfPageAsOneSection() throws Exception {
		byte[] pdf = TestPdfs.pdf("72 700 Alpha page", "72 700 Beta page", "72 700 Gamma page");
		assertEquals(List.of("Alpha page", "Beta page", "Gamma page"), texts(DataIndex.indexBytes(pdf)));

		DataIndex index = new DataIndex(pdf);
		// Caching keeps the successful read of page 2 as an entry; the built document has one slot
		// per index up to the highest one requested, and unrequested slots stay null.
		index.setCacheEnabled(true);
		// index 3 has no page: its read fails and gives an empty, uncached entry
		assertEquals(Arrays.asList(null, null, "Gamma page", ""), texts(index.buildDocumentFrom(List.of(2, 3))));
		assertNotNull(index.getEntry(2));
		assertNull(index.getEntry(3));
		index.close();
		// Closing the index drops its cached entries, so the entry that existed a line earlier is
		// gone.
		assertNull(index.getEntry(2));
		// no pages give an empty document, not NoSuchElementException
		assertEquals(List.of(), texts(DataIndex.indexBytes(TestPdfs.pdf())));
	}

	@Test
	void failsSoftlyOnContentThatIsNoPdf() {
		assertNull(DataIndex.indexBytes("plain text".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	void indexesPlainBytesAsOneTextToken() {
		assertEquals(List.of("Grüße"), texts(DataIndexFactory.index("Grüße".getBytes(StandardCharsets.UTF_8))));
	}
}
