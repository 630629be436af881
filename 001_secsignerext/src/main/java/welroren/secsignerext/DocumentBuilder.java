/*
 * Builds a Document by appending sections or replacing pre-sized slots by index, and append writes
 * to the last section, creating one when the document is empty.
 */
package welroren.secsignerext;

public class DocumentBuilder {

	private final Document document;

	public DocumentBuilder() {
		this.document = new Document();
	}

	public DocumentBuilder(int size, int capacity) {
		this.document = new Document(size, capacity);
	}

	public Document getDocument() {
		return document;
	}

	public Section addSection() {

		Section newSection = new Section();
		document.entries.add(newSection);

		return newSection;
	}

	/**
	 * The index must be below the document's current size, or List.set throws
	 * IndexOutOfBoundsException, and the section in that slot is replaced.
	 */
	public Section replaceSection(int index) {

		Section newSection = new Section();

		document.entries.set(index, newSection);

		return newSection;
	}

	public DocumentBuilder startSection() {
		this.addSection();

		return this;
	}

	public DocumentBuilder append(byte[] data) {
		this.currentSection().addText(data);

		return this;
	}

	private final Section currentSection() {
		if (document.entries.isEmpty()) {
			this.startSection();
		}

		return this.lastSection();
	}

	private final Section lastSection() {
		return document.entries.get(document.entries.size() - 1);
	}

}
