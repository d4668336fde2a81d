package com.mivorio.dev86290.app252695;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the RSS tables are stored as UTC text in the first format, which sorts in time order.
 */
public final class DateUtils2 {

	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss.SSS", "EEE, d MMM yyyy HH:mm:ss Z",
			"d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd" };

	private DateUtils2() {
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	public static String getDateTime() {
		return toDateTime(new Date());
	}

	static String toDateTime(Date date) {
		return format(FORMATS[0]).format(date);
	}

	/** Reads a date stored by toDateTime; null if it is not one. */
	public static Date parseDate(String dateTime) {
		return parse(dateTime, FORMATS[0]);
	}

	/** Reads an RFC 822, ISO 8601 or stored date; null if none fits. */
	public static Date parse(String text) {
		for (String pattern : FORMATS) {
			Date date = parse(text, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		ParsePosition position = new ParsePosition(0);
		Date date = format(pattern).parse(text.trim(), position);
		return position.getIndex() == text.trim().length() ? date : null;
	}

	public static String getRelativeTime(Date date, Date now) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS)
				.toString();
	}
}
