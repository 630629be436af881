/*
 * Finds signature boxes in a PdfDocument for SigPosMethod objects. search either scales a method's
 * template anchor onto the page, or finds its phrase in the text from readPage and passes the
 * merged glyph box to method.place. Page texts stay cached until close. findBestPositions refills
 * bestPositions, which getPreviews and findPositions read. Each method keeps only the first hit it
 * is offered.
 */
package welroren.secsignerext;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Finds signature positions in a PDF. A hit is an occurrence of a method's short name in the page
 * text; its box is the union of the glyph boxes, in points with the origin at the bottom-left.
 */
public class PdfSigPosFinder {

	/**
	 * Each map needs Number values under "page", "x" and "y". The y order is reversed because the
	 * origin is at the bottom, so on one page a hit at y 700 sorts before one at y 100.
	 */
	private static final Comparator<Map<String, Object>> OCCURRENCE_ORDER = Comparator
			.<Map<String, Object>> comparingInt(m -> ((Number) m.get("page")).intValue())
			.thenComparing(m -> ((Number) m.get("y")).doubleValue(), Comparator.reverseOrder())
			.thenComparingDouble(m -> ((Number) m.get("x")).doubleValue());

	private final PdfDocument document;

	/**
	 * Stripped page texts, keyed by 0-based page index; anchor searches never add to it.
	 */
	private final Map<Integer, PageText> pageTexts = new HashMap<>();

	/**
	 * Each method's hits in page order, from the latest findBestPositions call.
	 */
	private final Map<SigPosMethod, List<SigPosPreview>> bestPositions = new HashMap<>();

	public PdfSigPosFinder(PdfDocument document) {
		this.document = document;
	}

	/**
	 * Searches one page; the method keeps its first hit as its preview.
	 *
	 * @param pageIndex 0-based
	 */
	public void findOnPage(int pageIndex, SigPosMethod method) throws ParseException {
		List<SigPosPreview> hits = search(pageIndex, method);
		if (!hits.isEmpty()) {
			method.offerPreview(hits.get(0));
		}
	}

	public void findOnPages(List<Integer> pageIndexes, SigPosMethod method) throws ParseException {
		for (Integer pageIndex : pageIndexes) {
			findOnPage(pageIndex.intValue(), method);
		}
	}

	/**
	 * Searches every page for every method; an unreadable page is skipped.
	 */
	public void findBestPositions(Set<SigPosMethod> methods) {
		for (SigPosMethod method : methods) {
			bestPositions.put(method, new ArrayList<>());
		}
		for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
			// If a page's text can't be read, the remaining methods skip that page; hits already
			// added for it stay.
			try {
				for (SigPosMethod method : methods) {
					bestPositions.get(method).addAll(search(pageIndex, method));
				}
			} catch (ParseException e) {
				Logger.warn("Skipped page " + (pageIndex + 1) + " in the signature position search: " + e.getMessage());
			}
		}
		for (SigPosMethod method : methods) {
			List<SigPosPreview> hits = bestPositions.get(method);
			if (!hits.isEmpty()) {
				method.offerPreview(hits.get(0));
			}
		}
	}

	/**
	 * The method's hits from findBestPositions, in page order.
	 */
	public List<SigPosPreview> getPreviews(SigPosMethod method) throws ParseException {
		// Returns a copy, so callers can't change the stored hits; a method not passed to
		// findBestPositions gets an empty list.
		return new ArrayList<>(bestPositions.getOrDefault(method, Collections.emptyList()));
	}

	/**
	 * Every hit of the methods, or only the first of each.
	 */
	public List<SigPosPreview> findPositions(Set<SigPosMethod> methods, boolean all) {
		findBestPositions(methods);
		List<SigPosPreview> result = new ArrayList<>();
		for (SigPosMethod method : methods) {
			List<SigPosPreview> hits = bestPositions.get(method);
			// findBestPositions has just given every method a list here; addAll copies the
			// one-element view.
			result.addAll(all || hits.isEmpty() ? hits : hits.subList(0, 1));
		}
		return result;
	}

	/**
	 * The number of pages whose text has been read so far.
	 */
	public int getRenderedPageCount() {
		return pageTexts.size();
	}

	/**
	 * Drops the page texts read so far; the document stays open.
	 */
	public void close() {
		pageTexts.clear();
	}

	public static Map<SigPosMethod, Map<String, Object>> createSearchMethods(String keyword) {
		Map<SigPosMethod, Map<String, Object>> methods = new HashMap<>();
		// SigPosMethod equality is identity, so this key can only be found with this very
		// instance.
		methods.put(new SigPosMethod(keyword), Collections.singletonMap("searchphrase", keyword));
		return methods;
	}

	public static void applyKeyword(String keyword, List<SigPosPreview> previews) {
		for (SigPosPreview preview : previews) {
			if (preview instanceof PdfAutoSigPosPosition) {
				((PdfAutoSigPosPosition) preview).setShortName(keyword);
			}
		}
	}

	public static Map<String, Object> toOccurrenceMap(SigPosPreview preview) {
		// The map keeps insertion order, so the keys come out as keyword, page, x, y, width,
		// height; its values suit compareOccurrences.
		Map<String, Object> occurrence = new LinkedHashMap<>();
		occurrence.put("keyword",
				preview instanceof PdfAutoSigPosPosition ? ((PdfAutoSigPosPosition) preview).getShortName() : null);
		occurrence.put("page", preview.getPage());
		occurrence.put("x", preview.getX());
		occurrence.put("y", preview.getY());
		occurrence.put("width", preview.getWidth());
		occurrence.put("height", preview.getHeight());
		return occurrence;
	}

	/**
	 * By page, then from the top of the page down, then from left to right.
	 */
	public static int compareOccurrences(Map<String, Object> first, Map<String, Object> second) {
		return OCCURRENCE_ORDER.compare(first, second);
	}

	private List<SigPosPreview> search(int pageIndex, SigPosMethod method) throws ParseException {
		if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
			throw new ParseException("No page at index " + pageIndex, pageIndex);
		}
		int page = pageIndex + 1;
		List<SigPosPreview> hits = new ArrayList<>();
		if (method.hasAnchor()) {
			PDRectangle mediaBox = document.getDocument().getPage(pageIndex).getMediaBox();
			// anchorBox gives null on every page but the anchor's, so an anchored method hits at
			// most one page and never reads text.
			double[] box = method.anchorBox(page, mediaBox.getWidth(), mediaBox.getHeight());
			if (box != null) {
				hits.add(method.place(page, box[0], box[1], box[2], box[3]));
			}
			return hits;
		}
		String phrase = method.getShortName();
		if (StringUtil.isEmpty(phrase)) {
			return hits;
		}
		PageText text = readPage(pageIndex);
		// Searching on from start + 1 also finds overlapping matches: "aa" in "aaa" hits at 0 and
		// at 1.
		for (int start = text.text.indexOf(phrase); start >= 0; start = text.text.indexOf(phrase, start + 1)) {
			double left = Double.MAX_VALUE, bottom = Double.MAX_VALUE, right = -Double.MAX_VALUE, top = -Double.MAX_VALUE;
			// glyphs has one entry per character of text, so this sub-list lines up with the
			// match; separator entries are null.
			for (TextPosition glyph : text.glyphs.subList(start, start + phrase.length())) {
				if (glyph != null) {
					// The direction-adjusted y is measured from the top, so this flips it: on an
					// 842-point page, y 100 and height 10 give bottom 742 and top 752.
					double glyphBottom = glyph.getPageHeight() - glyph.getYDirAdj();
					left = Math.min(left, glyph.getXDirAdj());
					right = Math.max(right, glyph.getXDirAdj() + glyph.getWidthDirAdj());
					bottom = Math.min(bottom, glyphBottom);
					top = Math.max(top, glyphBottom + glyph.getHeightDir());
				}
			}
			// This is false only when every character of the match is a separator, such as a
			// phrase of one space; such a match adds no hit.
			if (left <= right) {
				hits.add(method.place(page, left, bottom, right - left, top - bottom));
			}
		}
		return hits;
	}

	private PageText readPage(int pageIndex) throws ParseException {
		PageText text = pageTexts.get(pageIndex);
		if (text == null) {
			text = new PageText();
			text.setStartPage(pageIndex + 1);
			text.setEndPage(pageIndex + 1);
			try {
				// Start and end page are 1-based, so only this page is read; the returned string
				// is unused because the overridden write methods fill text and glyphs.
				text.getText(document.getDocument());
			} catch (IOException e) {
				throw new ParseException("Cannot read the text of page " + (pageIndex + 1) + ": " + e.getMessage(), pageIndex);
			}
			// Only a successful read is cached, so a failed page is read again on the next search.
			pageTexts.put(pageIndex, text);
		}
		return text;
	}

	/**
	 * The text of one page, with the glyph behind each character; separators have none.
	 */
	private static class PageText extends PDFTextStripper {

		private final StringBuilder text = new StringBuilder();

		private final List<TextPosition> glyphs = new ArrayList<>();

		@Override
		protected void writeString(String string, List<TextPosition> textPositions) {
			// Each character comes from its glyph's Unicode rather than from the string, so it can
			// be paired with that glyph.
			for (TextPosition glyph : textPositions) {
				String unicode = glyph.getUnicode();
				for (int i = 0; i < unicode.length(); i++) {
					append(unicode.charAt(i), glyph);
				}
			}
		}

		@Override
		protected void writeWordSeparator() {
			append(' ', null);
		}

		@Override
		protected void writeLineSeparator() {
			append('\n', null);
		}

		private void append(char character, TextPosition glyph) {
			text.append(character);
			glyphs.add(glyph);
		}
	}
}
