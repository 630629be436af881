/*
 * Pairs an automatically found signature position with a Long id, and neither value is checked for
 * null.
 */
package welroren.secsignerext;

public class SigPositionEntry {

	private final PdfAutoSigPosPosition position;
	private final Long id;

	public SigPositionEntry(PdfAutoSigPosPosition position, Long id) {
		this.position = position;
		this.id = id;
	}

	public PdfAutoSigPosPosition getPosition() {
		return position;
	}

	public Long getId() {
		return id;
	}
}
