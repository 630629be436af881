/*
 * Holds a UTCTime or GeneralizedTime as text, a Date and the encoding. One constructor formats a
 * Date in UTC to the second, and the other parses content octets and keeps them as they were.
 */
package welroren.secsignerext;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UTCTime (universal 23) or GeneralizedTime (24), written in UTC to the second.
 */
public class AsnTime extends Asn1Node {
	/**
	 * Two or four year digits, then month, day, hour, minute and second, an optional fraction
	 * after a dot or comma, and a closing Z.
	 */
	private static final Pattern TIME = Pattern.compile("(\\d{2}|\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(?:[.,](\\d+))?Z");

	private final Date date;
	private final String text;

	/**
	 * @param generalized true for GeneralizedTime, false for UTCTime.
	 */
	public AsnTime(Date date, boolean generalized) {
		// floorDiv drops the milliseconds toward the past even before 1970: -1500 ms becomes
		// -2000.
		this.date = new Date(Math.floorDiv(date.getTime(), 1000) * 1000);
		text = DateTimeFormatter.ofPattern(generalized ? "uuuuMMddHHmmss'Z'" : "uuMMddHHmmss'Z'")
				.format(date.toInstant().atOffset(ZoneOffset.UTC));
		der = tlv(0, generalized ? 24 : 23, text.getBytes(StandardCharsets.US_ASCII));
	}

	AsnTime(byte[] content, boolean generalized) throws ParseException {
		text = new String(content, StandardCharsets.US_ASCII);
		Matcher m = TIME.matcher(text);
		if (!m.matches() || m.group(1).length() != (generalized ? 4 : 2)) {
			// The offset is 0 because the element's position is not known here.
			throw new ParseException("Invalid time: " + text, 0);
		}
		int year = Integer.parseInt(m.group(1));
		if (!generalized) {
			// 00 to 49 become 2000 to 2049, and 50 to 99 become 1950 to 1999.
			year += year < 50 ? 2000 : 1900;
		}
		Instant time;
		try {
			time = LocalDateTime.of(year, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)))
					.toInstant(ZoneOffset.UTC);
		} catch (DateTimeException e) {
			throw new ParseException("Invalid time: " + text, 0);
		}
		// Pads or cuts the fraction to milliseconds: ".5" gives 500, ".12345" gives 123.
		String fraction = m.group(7) == null ? "0" : (m.group(7) + "00").substring(0, 3);
		date = Date.from(time.plusMillis(Integer.parseInt(fraction)));
		der = tlv(0, generalized ? 24 : 23, content);
	}

	public Date getDate() {
		return (Date) date.clone();
	}

	@Override
	public String format(String indent, boolean indentFirstLine) {
		return line(indent, indentFirstLine, this);
	}

	@Override
	public String toString() {
		return text;
	}
}
