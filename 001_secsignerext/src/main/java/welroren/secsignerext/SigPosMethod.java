package welroren.secsignerext;

import java.util.Arrays;
import java.util.Objects;

/**
 * A way to find a signature position: the phrase to look for, the size of the box to place
 * beside it, and optionally a fixed anchor box from a template. Equality is identity.
 */
public class SigPosMethod {

	private final String shortName;
	private boolean sized;
	private double width;
	private double height;
	private XAlignment xAlignment;
	private YAlignment yAlignment;
	private Long[] anchor;
	private boolean anchorEnabled;
	private SigPosPreview preview;

	/**
	 * @param shortName the phrase to look for; null finds nothing
	 */
	public SigPosMethod(String shortName) {
		this.shortName = shortName;
	}

	public void setSize(double width, double height, XAlignment xAlignment, YAlignment yAlignment) {
		this.sized = true;
		this.width = width;
		this.height = height;
		this.xAlignment = xAlignment;
		this.yAlignment = yAlignment;
	}

	/**
	 * A box on a page of the template, top-left origin, that stands for the phrase when enabled
	 * and fully set.
	 *
	 * @param page 1-based
	 */
	public void setAnchor(Long page, Long top, Long left, Long width, Long height, Long templatePageWidth,
			Long templatePageHeight, boolean enabled) {
		this.anchor = new Long[] { page, top, left, width, height, templatePageWidth, templatePageHeight };
		this.anchorEnabled = enabled;
	}

	public SigPosPreview getPreview() {
		return preview;
	}

	String getShortName() {
		return shortName;
	}

	/**
	 * Keeps the first hit only.
	 */
	void offerPreview(SigPosPreview hit) {
		if (preview == null) {
			preview = hit;
		}
	}

	boolean hasAnchor() {
		return anchorEnabled && anchor != null && Arrays.stream(anchor).allMatch(Objects::nonNull);
	}

	/**
	 * The anchor box scaled to a page of the given size, as x, y (bottom-left origin), width and
	 * height; null when the page is not the anchor's.
	 */
	double[] anchorBox(int page, double pageWidth, double pageHeight) {
		if (anchor[0].intValue() != page) {
			return null;
		}
		double scaleX = pageWidth / anchor[5];
		double scaleY = pageHeight / anchor[6];
		return new double[] { anchor[2] * scaleX, pageHeight - (anchor[1] + anchor[4]) * scaleY, anchor[3] * scaleX,
				anchor[4] * scaleY };
	}

	/**
	 * The box placed against a hit: the hit itself without a size, else a box of the size aligned
	 * to it.
	 */
	PdfAutoSigPosPosition place(int page, double x, double y, double hitWidth, double hitHeight) {
		if (!sized) {
			return new PdfAutoSigPosPosition(page, x, y, hitWidth, hitHeight);
		}
		double boxX = x;
		if (xAlignment == XAlignment.CENTER) {
			boxX = x + (hitWidth - width) / 2;
		} else if (xAlignment == XAlignment.RIGHT) {
			boxX = x + hitWidth - width;
		}
		double boxY = y - height;
		if (yAlignment == YAlignment.TOP) {
			boxY = y + hitHeight;
		} else if (yAlignment == YAlignment.CENTER) {
			boxY = y + (hitHeight - height) / 2;
		}
		return new PdfAutoSigPosPosition(page, boxX, boxY, width, height);
	}

	@Override
	public String toString() {
		return shortName;
	}
}
