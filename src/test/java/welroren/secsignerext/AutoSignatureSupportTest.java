/*
 * Tests how signature boxes are placed on a three-page PDF built by TestPdfs from text runs at
 * fixed coordinates. Keyword search yields hit rectangles. Phrase placement and definition maps
 * turn each hit into a box of default size 180 x 60, aligned to the hit, and the list-based
 * resolvers choose among AutoSigPos records by active flag, template id and keyword flag. Further
 * tests cover error status codes for bad content or definitions, and form fields whose top-based y
 * is flipped into PDF coordinates.
 */
package welroren.secsignerext;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import welroren.workflow.bo.AutoSigPos;

class AutoSignatureSupportTest {

	/** The height of a 12 pt Helvetica hit; its y is the baseline. */
	private static final double H = 6.936;

	/**
	 * The width of a "Sign here" hit, used to work out right- and centre-aligned boxes.
	 */
	private static final double W = 51.36;

	/**
	 * Page 1 holds Contract at (72, 750) and Sign here at (100, 200) and (300, 600). Page 2 holds
	 * Sign here at (300, 400). Page 3 holds Sign here at (100, 100) and Seal at (400, 100).
	 */
	private static final byte[] DOC;

	static {
		try {
			DOC = TestPdfs.pdf("72 750 Contract|100 200 Sign here|300 600 Sign here", "300 400 Sign here",
					"100 100 Sign here|400 100 Seal");
		} catch (Exception e) {
			// Rethrown as an error so that a broken fixture stops class loading.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Reads alternating key and value arguments. An odd count reads past the array's end and
	 * throws.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Uses the short name as the search phrase as well, so definitions are found by their own
	 * name.
	 */
	private static AutoSigPos pos(long id, String shortName, String pageMode, Boolean active, Boolean templateKeyword,
			Long templateId) {
		AutoSigPos pos = new AutoSigPos();
		pos.setId(id);
		pos.setShortName(shortName);
		pos.setSearchPhrase(shortName);
		pos.setPageMode(pageMode);
		pos.setIsActive(active);
		pos.setIsTemplateKeyword(templateKeyword);
		pos.setTemplateId(templateId);
		return pos;
	}

	/**
	 * Compares the box's page and its x, y, width and height to within 0.01.
	 */
	private static void assertBox(SigPosPreview p, int page, double x, double y, double width, double height) {
		assertEquals(page, p.getPage());
		assertArrayEquals(new double[] { x, y, width, height },
				new double[] { p.getX(), p.getY(), p.getWidth(), p.getHeight() }, 0.01);
	}

	/**
	 * Fixes the file name, the id 1L, 7L and the null arguments, so tests vary only the PDF, the
	 * definitions, the dimensions and the signature parameters.
	 */
	private static Map<Long, PdfAutoSigPosPosition> find(byte[] pdf, List<Map<String, Object>> maps,
			List<AutoSigDimension> dims, Map<String, Object> signatureParams) throws ServiceException {
		return AutoSignatureSupport.findAutoSignaturePositions(pdf, "doc.pdf", maps, dims, null, 1L, signatureParams,
				7L, null);
	}

	@Test
	void findsKeywordOccurrencesSortedByPageAndPosition() throws Exception {
		List<Map<String, Object>> hits = AutoSignatureSupport.findKeywordOccurrences(DOC, "Sign here");
		// Sorted by page, and within a page from the top down: (300, 600) comes before (100, 200)
		// on page 1.
		assertEquals(List.of(1, 1, 2, 3), hits.stream().map(h -> h.get("page")).collect(Collectors.toList()));
		Map<String, Object> top = hits.get(0);
		assertEquals("Sign here", top.get("keyword"));
		// The hit's y is its baseline, and its height is H.
		assertArrayEquals(new double[] { 300, 600, W, H }, new double[] { (Double) top.get("x"),
				(Double) top.get("y"), (Double) top.get("width"), (Double) top.get("height") }, 0.01);
		assertEquals(200.0, (Double) hits.get(1).get("y"), 0.01);
		assertTrue(AutoSignatureSupport.findKeywordOccurrences(DOC, "Absent").isEmpty());
	}

	@Test
	void placesBoxesByPhraseOnAllPages() throws Exception {
		PdfDocument document = new PdfDocument(DOC);
		List<PdfAutoSigPosPosition> all = AutoSignatureSupport.findSignaturePositionsByPhrase(document, "doc.pdf",
				"Sign here", 2L, "center", "top", null, 1L, null, true, null);
		// Each occurrence yields one box, indexed 0 to 3. Here the first box on page 1 is the hit
		// at (100, 200), while findKeywordOccurrences lists (300, 600) first.
		assertEquals(List.of(1, 1, 2, 3), all.stream().map(SigPosPreview::getPage).collect(Collectors.toList()));
		assertEquals(List.of(0L, 1L, 2L, 3L), all.stream().map(PdfAutoSigPosPosition::getIndex)
				.collect(Collectors.toList()));
		assertBox(all.get(0), 1, 100 + (W - 180) / 2, 200 + H, 180, 60);
		assertEquals("Sign here", all.get(0).getShortName());
		assertEquals(2L, all.get(0).getWflActionTypeId());

		List<PdfAutoSigPosPosition> first = AutoSignatureSupport.findSignaturePositionsByPhrase(document, "doc.pdf",
				"Sign here", 2L, "center", "top", null, 1L, null, false, null);
		assertEquals(1, first.size());
		assertBox(first.get(0), 1, 100 + (W - 180) / 2, 200 + H, 180, 60);

		// Each entry takes its id from its map key.
		List<SigPositionEntry> entries = AutoSignatureSupport.wrapPositionsWithIds(Map.of(9L, first));
		assertEquals(9L, entries.get(0).getId());
		assertEquals(first.get(0), entries.get(0).getPosition());
	}

	@Test
	void placesDefinitionsByPageModeSizeAndAnchor() throws Exception {
		List<Map<String, Object>> maps = List.of(
				map("autosigposid", 1L, "shortname", "Sign here", "pagemode", "first", "xalignment", "right",
						"yalignment", "bottom", "wflactiontypeid", 2L),
				map("autosigposid", 2L, "shortname", "Sign here", "pagemode", "LAST", "isautoseal", true,
						"wflactiontypeid", 3L),
				map("autosigposid", 3L, "shortname", "Sign here", "pagemode", "custom", "pages", List.of(1)),
				map("autosigposid", 4L, "shortname", "Seal", "pagemode", "all"),
				map("autosigposid", 5L, "shortname", "Nowhere", "pagemode", "first"),
				map("autosigposid", 6L, "shortname", "Contract", "pagemode", "all", "isTemplateKeyword", true,
						"yalignment", "center", "anchorPage", 2L, "anchorTop", 100L, "anchorLeft", 50L,
						"anchorWidth", 200L, "anchorHeight", 80L, "templatePageWidth", 1190L,
						"templatePageHeight", 1684L));
		// Only the third definition gets an override: width 150, while height stays at 60.
		Map<Long, PdfAutoSigPosPosition> found = find(DOC, maps,
				Arrays.asList(null, null, new AutoSigDimension(150.0, 0.5), null, null, null), null);

		// Definition 5's phrase is in no page, so it is left out and not reported as an error.
		assertEquals(Set.of(1L, 2L, 3L, 4L, 6L), found.keySet());
		// Right/bottom alignment lines the box's right edge up with the hit's right edge, x = 100
		// + W - 180, and puts the box below the baseline, y = 200 - 60.
		assertBox(found.get(1L), 1, 100 + W - 180, 200 - 60, 180, 60);
		// Page mode LAST matches regardless of case. The auto-seal definition gets a 120 x 120
		// box, left/bottom aligned on page 3 by default, so y = 100 - 120.
		assertBox(found.get(2L), 3, 100, 100 - 120, 120, 120);
		// The auto-seal definition reports action type 5, not the 3 in its map.
		assertEquals(5L, found.get(2L).getWflActionTypeId());
		assertEquals(true, found.get(2L).getIsAutoSeal());
		// Custom page 1 lands on page 2, so the list counts from zero; the 150 width comes from
		// the override.
		assertBox(found.get(3L), 2, 300, 400 - 60, 150, 60);
		// Mode all still yields one box, because Seal occurs only on page 3.
		assertBox(found.get(4L), 3, 400, 100 - 60, 180, 60);
		// the anchor box on page 2 at half the template's scale: x 25, y 752, 100 x 40
		assertBox(found.get(6L), 2, 25, 752 - 10, 180, 60);
	}

	@Test
	void resolvesTheFirstActiveUnrestrictedPosition() throws Exception {
		// 10 is active and unrestricted, 11 is inactive, and 12 is limited by template id 99.
		List<AutoSigPos> list = List.of(pos(10, "Seal", "last", true, false, null),
				pos(11, "Sign here", "first", false, false, null), pos(12, "Sign here", "first", true, false, 99L));
		WorkflowDocument document = new WorkflowDocument(1L, 2L, "doc.pdf", DOC);
		PdfAutoSigPosPosition position = AutoSignatureSupport.resolveSingleAutoSignature(list, document, null,
				new AutoSigDimension(200.0, null), 1L, null, 7L, null, null);
		// The override sets width 200, and its null height leaves the default of 60.
		assertBox(position, 3, 400, 100 - 60, 200, 60);
		assertEquals(10L, position.getAutoSigPosId());

		// Without 10 no position qualifies, so the result is null.
		assertNull(AutoSignatureSupport.resolveSingleAutoSignature(list.subList(1, 3), document, null, null, 1L,
				null, 7L, null, null));
		// with two active positions the override used to be read past the end of a one-element list
		PdfAutoSigPosPosition either = AutoSignatureSupport.resolveSingleAutoSignature(List.of(list.get(0),
				pos(13, "Contract", "first", true, false, null)), document, null, new AutoSigDimension(200.0, null), 1L,
				null, 7L, null, null);
		// Whichever of the two active positions is picked, the single override applies to it.
		assertEquals(200, either.getWidth(), 0.01);
	}

	@Test
	void findsTemplateAndOtherPositionsOfActiveDefinitions() throws Exception {
		// 21 is a template keyword with mode all. 22 has a null keyword flag, 23 carries template
		// id 99, and 24 is inactive.
		List<AutoSigPos> list = List.of(pos(20, "Contract", "first", true, false, null),
				pos(21, "Sign here", "all", true, true, null), pos(22, "Seal", "last", true, null, null),
				pos(23, "Contract", "first", true, false, 99L), pos(24, "Contract", "first", false, false, null));
		PdfDocument document = new PdfDocument(DOC);
		List<PdfAutoSigPosPosition> found = AutoSignatureSupport.findAllAutoSignaturePositions(list, document,
				"doc.pdf", null, 1L, 7L, null);
		// Only 20 and 21 give positions: 20 gives one box, and 21 gives one for each of its four
		// hits.
		assertEquals(List.of(20L, 21L, 21L, 21L, 21L), found.stream().map(PdfAutoSigPosPosition::getAutoSigPosId)
				.collect(Collectors.toList()));
		// Contract on page 1, left/bottom by default.
		assertBox(found.get(0), 1, 72, 750 - 60, 180, 60);
		assertEquals(List.of(1, 1, 2, 3), found.subList(1, 5).stream().map(SigPosPreview::getPage)
				.collect(Collectors.toList()));

		List<PdfAutoSigPosPosition> simple = AutoSignatureSupport.findAutoSignaturePositionsSimple(list, document,
				"doc.pdf", null, 1L, 7L, null);
		// The simple variant returns a position for every id, ignoring the active flag and the
		// template id.
		assertEquals(Set.of(20L, 21L, 22L, 23L, 24L), simple.stream().map(PdfAutoSigPosPosition::getAutoSigPosId)
				.collect(Collectors.toSet()));
	}

	@Test
	void rejectsBadContentAndDefinitions() throws Exception {
		byte[] text = "no PDF".getBytes(StandardCharsets.US_ASCII);
		byte[] broken = "%PDF-1.7 broken".getBytes(StandardCharsets.US_ASCII);
		// Bytes that are not a PDF, or a PDF header with broken content, give status 422 from
		// keyword search.
		assertEquals(422, assertThrows(ServiceException.class,
				() -> AutoSignatureSupport.findKeywordOccurrences(text, "x")).getStatus());
		assertEquals(422, assertThrows(ServiceException.class,
				() -> AutoSignatureSupport.findKeywordOccurrences(broken, "x")).getStatus());
		// The same non-PDF bytes passed through findAutoSignaturePositions give 500.
		assertEquals(500, assertThrows(ServiceException.class,
				() -> find(text, List.of(map("searchphrase", "x", "pagemode", "all")), null, null)).getStatus());

		// Refused definitions: no page mode, an unknown mode, custom mode without pages, and a
		// custom page beyond the third page.
		for (Map<String, Object> bad : List.of(map("searchphrase", "Seal"), map("shortname", "Seal", "pagemode", "middle"),
				map("shortname", "Seal", "pagemode", "custom"), map("shortname", "Seal", "pagemode", "custom", "pages",
						List.of(5)))) {
			assertThrows(ServiceException.class, () -> find(DOC, List.of(bad), null, null), bad.toString());
		}
		// A definition naming a signer is accepted only when the signature parameters list a
		// signer of that name.
		Map<String, Object> reserved = map("autosigposid", 1L, "shortname", "Seal", "pagemode", "last",
				"signername", "Alice");
		Map<String, Object> params = map("signers", List.of(map("name", "Bob")));
		assertThrows(ServiceException.class, () -> find(DOC, List.of(reserved), null, params));
		params.put("signers", List.of(map("name", "Alice")));
		assertEquals(Set.of(1L), find(DOC, List.of(reserved), null, params).keySet());
	}

	@Test
	void createsFormFieldsWithFlippedY() throws Exception {
		PdfDocument document = new PdfDocument(DOC);
		FormFieldLabel label = new FormFieldLabel("Agree", Map.of("guest", "Zustimmen"));
		// Placement arguments are the definition, the number that keys the values map, the field
		// name, the page, and then x, y, width and height measured from the page top.
		List<PdfFormField> fields = AutoSignatureSupport.createFormFields(new FormDefinition(List.of(
				new FormFieldPlacement(new FormFieldDefinition("text", null), 1, "city", 1, 50, 100, 200, 20),
				new FormFieldPlacement(new FormFieldDefinition("MULTILINE_TEXT", null), 2, "notes", 2, 50, 300, 200, 80),
				new FormFieldPlacement(new FormFieldDefinition("checkbox", label), 3, "agree", 3, 50, 400, 12, 12))),
				document, Map.of(1, "Berlin", 3, "TRUE"), "guest");

		PdfTextField city = assertInstanceOf(PdfTextField.class, fields.get(0));
		// Type "text" gives a single-line field of type 0. y is flipped as 842 - 100 = 742,
		// without subtracting the height.
		assertEquals(List.of("city", "Berlin", false, 0, 50, 742, 200, 20), List.of(city.getName(), city.getValue(),
				city.isMultiline(), city.getFieldType(), city.getRect().getX(), city.getRect().getY(),
				city.getRect().getWidth(), city.getRect().getHeight()));
		PdfTextField notes = assertInstanceOf(PdfTextField.class, fields.get(1));
		// The type name matches regardless of case, and MULTILINE_TEXT sets multiline.
		assertTrue(notes.isMultiline());
		assertEquals(542, notes.getRect().getY());
		PdfCheckBoxField agree = assertInstanceOf(PdfCheckBoxField.class, fields.get(2));
		// The value "TRUE" checks the box, the caption is the label's "guest" translation, and the
		// field type is 1.
		assertEquals(List.of(true, "Zustimmen", 1, 3, 442), List.of(agree.isChecked(), agree.getCaption(),
				agree.getFieldType(), agree.getPage(), agree.getRect().getY()));

		// An unknown type is refused with the field name quoted in the message.
		ServiceException unknown = assertThrows(ServiceException.class, () -> AutoSignatureSupport.createFormFields(
				new FormDefinition(List.of(new FormFieldPlacement(new FormFieldDefinition("date", null), 4, "day", 1,
						0, 0, 10, 10))), document, Map.of(), "guest"));
		assertTrue(unknown.getMessage().contains("'day'"));
		// A field without a name gives a ServiceException that wraps the PdfException.
		ServiceException unnamed = assertThrows(ServiceException.class, () -> AutoSignatureSupport.createFormFields(
				new FormDefinition(List.of(new FormFieldPlacement(new FormFieldDefinition("text", label), 5, null, 1,
						0, 0, 10, 10))), document, Map.of(), "guest"));
		assertInstanceOf(PdfException.class, unnamed.getCause());
		// Page 4 of a three-page document raises PdfException unwrapped.
		assertThrows(PdfException.class, () -> AutoSignatureSupport.createFormFields(new FormDefinition(List.of(
				new FormFieldPlacement(new FormFieldDefinition("text", null), 6, "late", 4, 0, 0, 10, 10))),
				document, Map.of(), "guest"));
	}
}
