/*
 * Turns entries read from a DataSource into a Document with one Section per entry index, where
 * each section holds the entry's tokens as text. Entries are loaded by index through loadEntry,
 * which checks a concurrent cache that is filled only while caching is enabled; with caching off,
 * each entry is unloaded right after use. Index lists are streamed in parallel when the source is
 * an ArraySource. close unloads cached entries and releases the source, and indexBytes calls it
 * itself in a finally block.
 */
package welroren.secsignerext;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DataIndex extends IndexBase {

	static Document indexBytes(byte[] data) {

		Objects.requireNonNull(data, "Cannot index data. Given data is null.");

		DataIndex index = null;
		// Parse and PDF failures are logged and yield null instead of an exception, and the
		// finally block closes the index even when building fails.
		try {

			index = new DataIndex(data);
			return index.buildDocument();

		} catch (PdfException | ParseException e) {
			Logger.exception(e);
			return null;

		} finally {

			if (index != null) {
				index.close();
			}

		}

	}

	private final DataSource source;

	/**
	 * Keyed by entry index, and written only while cacheEnabled is true.
	 */
	private ConcurrentMap<Integer, IndexEntry> cache;

	/**
	 * False by default, so each entry is unloaded after use unless caching is switched on.
	 */
	private boolean cacheEnabled;

	public DataIndex(byte[] content) throws ParseException, PdfException {
		this(new ArraySource(content));
	}

	public DataIndex(InputSource source) {
		this(new ArraySource(source));
	}

	public DataIndex(DataSource source) {

		this.source = source;
		this.cache = new ConcurrentHashMap<>();

	}

	public int size() {
		return this.source.getCount();
	}

	public DataSource getSource() {
		return source;
	}

	private final Stream<? extends Number> streamOf(List<? extends Number> indexes) {

		if (CollectionUtil.isEmpty(indexes))
			return Stream.empty();

		// array backed sources are read in parallel
		return (this.source instanceof ArraySource) ?
				indexes.parallelStream() :
				indexes.stream();
	}

	private final Stream<IndexEntry> entryStream(List<? extends Number> indexes) {
		return streamOf(indexes)
				.map(idx -> loadEntry(idx.intValue()));
	}

	private final List<Integer> allIndexes() {
		return CollectionUtil.range(0, this.size());
	}


	public Document buildDocument() {
		return buildDocumentFrom(allIndexes());
	}

	/**
	 * Builds a document with one section for each of the given indexes.
	 */
	public Document buildDocumentFrom(List<? extends Number> indexes) {

		// the section list must reach up to the highest given index
		final int size = indexes.stream().mapToInt(Number::intValue).max().orElse(-1) + 1;
		final int capacity = size;

		// Empty indexes give an empty document.
		// Example: indexes [2, 5] give size 6, and sections 0, 1, 3 and 4 stay null.
		DocumentBuilder builder = new DocumentBuilder(size, capacity);

		// Each entry's section goes to its own index, so the order in which a parallel stream
		// visits entries does not change the result; the document's list is synchronized.
		forEachEntry(indexes, e -> {

			Section section = builder.replaceSection(e.getIndex());

			e.getTokens().forEach(token ->
				section.addText(token.toString()));

		});

		// finish runs once, after every requested entry has been consumed.
		source.finish();

		return builder.getDocument();
	}

	public void forEachEntry(List<? extends Number> indexes, Consumer<IndexEntry> consumer) {

		// With caching off, unload runs after the consumer for each entry.
		Consumer<IndexEntry> consume =
				cacheEnabled ? consumer : consumer.andThen(IndexEntry::unload);

		entryStream(indexes).forEach(consume);
	}

	public <R> List<R> mapEntries(List<? extends Number> indexes, Function<IndexEntry, List<R>> mapper) {

		Function<IndexEntry, List<R>> map = (entry) -> {
			List<R> list = mapper.apply(entry);

			// The entry is unloaded only after mapper has built its list from it.
			if (!cacheEnabled) {
				entry.unload();
			}

			return list;
		};

		return entryStream(indexes).flatMap(entry -> map.apply(entry).stream())
				.collect(Collectors.toList());
	}

	/**
	 * Reads the cache only, so an index that was never loaded with caching on gives null.
	 */
	public IndexEntry getEntry(int index) {
		return cache.get(index);
	}

	private final IndexEntry loadEntry(int index) {

		IndexEntry entry = cache.get(index);

		if (entry == null) {

			try {

				entry = source.read(index);

			} catch (ParseException e) {

				Logger.exception(e);
				// A read failure is logged and replaced by a new IndexEntry(index, 0, 0), which is
				// never cached, so one bad entry does not stop the stream.
				return new IndexEntry(index, 0, 0);

			}

			if (cacheEnabled)
				cache.put(index, entry);
		}

		return entry;
	}

	/**
	 * Unloads each cached entry through MapUtil.drain, then releases the source.
	 */
	public void close() {

		// unload all the cached entries
		cache = MapUtil.drain(cache, IndexEntry::unload);

		// release the source
		source.release();
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

}
