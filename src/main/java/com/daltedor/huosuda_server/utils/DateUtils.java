package com.daltedor.huosuda_server.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the screens. Times are milliseconds, except getDateToStr and
 * getDateToString, whose callers pass seconds.
 */
public class DateUtils {
    private static final DateUtils INSTANCE = new DateUtils();

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    private String format(String pattern, long millis) {
        // A new SimpleDateFormat is made per call, since one instance must not be shared between
        // threads. Times are shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss of a millisecond time. */
    public String getTimeDetailFromTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** yyyy-MM-dd HH:mm of a millisecond time. */
    public String getTimeDetailFromTimeMM(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** yyyy-MM-dd HH:mm:ss of a millisecond time. */
    public String getDateToStringsMmSs(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** yyyy-MM-dd of a millisecond time. */
    public String getTimeDetailFromDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** yyyy-MM-dd of a time in seconds. */
    public String getDateToStr(long seconds) {
        // This converts seconds to milliseconds: 1700000000 becomes 1700000000000, well inside a
        // long.
        return format("yyyy-MM-dd", seconds * 1000);
    }

    /** yyyy-MM-dd HH:mm:ss of a time in seconds. */
    public String getDateToString(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    /** The current time, yyyy-MM-dd HH:mm:ss. */
    public String getDate() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /** Day of month (1-31) of a millisecond time, as text. */
    public String getMonthFromDay(long millis) {
        // There is no leading zero: the 5th gives "5", not "05".
        return format("d", millis);
    }

    /** Month (1-12) of a millisecond time, as text. */
    public String getMonthFromData(long millis) {
        return format("M", millis);
    }

    /** Year of a millisecond time, as text. */
    public String getMonthFromYear(long millis) {
        return format("yyyy", millis);
    }

    /** Milliseconds of a date in the given pattern, as text; "" when the text does not parse. */
    public String date2TimeStamp(String date, String pattern) {
        try {
            // The parser is lenient by default, so out-of-range fields roll over instead of
            // failing. Text after a matching prefix is ignored.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Milliseconds of a yyyy-MM-dd date; 0 when the text does not parse. */
    public long getStringToDate(String date) {
        try {
            // A return of 0 on failure cannot be told apart from a date whose time really is 0 ms.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
