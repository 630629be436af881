package welroren.secsignerext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	private DateUtil() {
	}

	/**
	 * Reads yyyy-MM-dd'T'HH:mm:ss with an offset such as +02:00 or Z.
	 */
	public static Date parseXmlDate(String value) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(value);
	}

	/**
	 * Reads the XML form, or a plain yyyy-MM-dd in the local time zone.
	 */
	public static Date parseDate(String value) throws ParseException {
		try {
			return parseXmlDate(value);
		} catch (ParseException e) {
			return new SimpleDateFormat("yyyy-MM-dd").parse(value);
		}
	}
}
