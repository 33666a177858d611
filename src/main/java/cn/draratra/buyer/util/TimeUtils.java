/*
 * Collects static helpers that format the current clock, parse and reformat date strings, shift
 * the current time by days, hours, minutes or seconds, build Dates at fixed times of a day or
 * month, and turn durations into text. Most formatting goes through formatNow or formatDate. These
 * build a fresh English-locale SimpleDateFormat on each call from one of the pattern constants, so
 * those paths share no formatter state. Methods that use the public shared SimpleDateFormat fields
 * hold a lock on that instance while formatting or parsing. Calendar set calls are lenient, so
 * out-of-range fields roll into neighbouring days or months rather than failing. ParseException is
 * caught inside the helpers, never thrown; failure comes back as null, false, zero, an empty
 * string or the unchanged input.
 */
package cn.draratra.buyer.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility for getting current time and formatting.
 * <p>
 * Add some useful time related String and helper methods here.
 */
public class TimeUtils {

    // Chinese DateTimeFormat
    public static final String CN_DATE_FORMAT = "yyyy年MM月dd日";
    public static final String CN_MONTH_FORMAT = "yyyy年MM月";

    // DateTimeFormat in dashed ymd hms format
    public static final String DATE_DASH_FORMAT = "yyyy-MM-dd";
    public static final String DATETIME_DASH_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Appends a comma and milliseconds, giving text like 2015-01-22 20:02:16,123;
     * elapsedMillisSince and differenceMillis parse exactly this shape.
     */
    public static final String DATETIME_MILLIS_DASH_FORMAT = DATETIME_DASH_FORMAT + ",SSS";

    // DateTimeFormat in compact ymd or hms, eg. NOT contains - or :
    public static final String YEAR_FORMAT = "yyyy";
    public static final String YEAR_MONTH_FORMAT = "yyyyMM";
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String HOUR_COMPACT_FORMAT = DATE_COMPACT_FORMAT + "HH";
    public static final String DATETIME_COMPACT_FORMAT = DATE_COMPACT_FORMAT + "HHmmss";
    /**
     * Seventeen digits with no separators, for example 20150122200216123 for 2015-01-22
     * 20:02:16.123.
     */
    public static final String DATETIME_MILLIS_COMPACT_FORMAT = DATETIME_COMPACT_FORMAT + "SSS";

    /**
     * SimpleDateFormat keeps mutable calendar state, so the methods in this class use these shared
     * instances only inside synchronized blocks on the instance itself.
     */
    public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat(DATETIME_DASH_FORMAT);
    public static final SimpleDateFormat CN_DATETIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
    public static final SimpleDateFormat CN_TIME_FORMAT = new SimpleDateFormat("dd日HH时mm分ss秒");
    public static final SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat(DATE_COMPACT_FORMAT);
    /**
     * Never formatted directly; formatMillis clones it, so the time zone it sets stays on the
     * copy.
     */
    private static DateFormat SHORT_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm");

    /**
     * Gets the current formatted DateTime string in second with Chinese format.
     * Result like: 21日20时02分22秒
     */
    public static String currentTimeCn() {
        Calendar calendar = Calendar.getInstance();
        // Locks the shared formatter so concurrent callers cannot interleave inside format.
        synchronized (CN_TIME_FORMAT) {
            return CN_TIME_FORMAT.format(calendar.getTime());
        }
    }

    /**
     * Gets the current formatted DateTime string in second with Chinese format.
     * Result like: 2015年01月22日20时02分16秒
     */
    public static String currentDateTimeCn() {
        Calendar calendar = Calendar.getInstance();
        synchronized (CN_DATETIME_FORMAT) {
            return CN_DATETIME_FORMAT.format(calendar.getTime());
        }
    }

    /**
     * Gets the current formatted date without any dash. Eg.
     * 20150122
     */
    public static String currentDateCompactFormat() {
        Calendar calendar = Calendar.getInstance();
        // Same pattern as currentDateCompact, but it formats through the shared instance under its
        // lock rather than with a fresh formatter.
        synchronized (COMPACT_DATE_FORMAT) {
            return COMPACT_DATE_FORMAT.format(calendar.getTime());
        }
    }

    /**
     * Gets the current time with custom format, default locale is ENGLISH.
     *
     * @param timeFormat like "yyyy-MM-dd"
     */
    public static String formatNow(String timeFormat) {
        // A new formatter per call avoids shared state, and Locale.ENGLISH keeps month and weekday
        // names and digits fixed whatever the device locale.
        return formatNow(new SimpleDateFormat(timeFormat, Locale.ENGLISH));
    }

    private static String formatNow(SimpleDateFormat timeFormat) {
        Calendar calendar = Calendar.getInstance();
        return timeFormat.format(calendar.getTime());
    }

    public static String formatDate(Date date, String timeFormat) {
        return new SimpleDateFormat(timeFormat, Locale.ENGLISH).format(date);
    }

    public static Date addDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Shifts now by whole calendar days in the default time zone; negative values move back,
        // and Calendar.add carries across month and year ends, so -1 on 1 March gives the last day
        // of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date addHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    public static boolean isValidDate(String dateString, String inputFormat) {
        DateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            return false;
        }
        // Round-trip check: a lenient parse turns 2015-02-30 into 2 March and also accepts
        // unpadded 2015-1-5, but formatting either back gives different text, so both return
        // false.
        return dateString.equals(sdf.format(date));
    }

    public static Date parseDate(String dateString, String inputFormat) {
        DateFormat sdf = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            // invalid time string
        }
        // Null when the text does not parse; DateFormat.parse reads from the start and can stop
        // before the end, so a string with trailing extra characters may still succeed.
        return date;
    }

    public static String currentYear() {
        return formatNow(YEAR_FORMAT);
    }

    public static String currentDateTime() {
        return formatNow(DATETIME_DASH_FORMAT);
    }

    public static String currentDateTimeMillis() {
        return formatNow(DATETIME_MILLIS_DASH_FORMAT);
    }

    public static String currentDateTimeCompact() {
        return formatNow(DATETIME_COMPACT_FORMAT);
    }

    public static String currentDateTimeMillisCompact() {
        return formatNow(DATETIME_MILLIS_COMPACT_FORMAT);
    }

    public static String currentDate() {
        return formatNow(DATE_DASH_FORMAT);
    }

    public static String currentYearMonth() {
        return formatNow(YEAR_MONTH_FORMAT);
    }

    public static String currentYearMonthCn() {
        return formatNow(CN_MONTH_FORMAT);
    }

    /**
     * Gets the current formatted date without any dash. Eg.
     * 20150122
     */
    public static String currentDateCompact() {
        return formatNow(DATE_COMPACT_FORMAT);
    }

    public static String todayStart() {
        // Local day bounds as text in DATETIME_DASH_FORMAT, for example 2015-01-22 00:00:00 and
        // 2015-01-22 23:59:59.
        return currentDate() + " 00:00:00";
    }

    public static String todayEnd() {
        return currentDate() + " 23:59:59";
    }

    public static String currentDateCn() {
        return formatNow(CN_DATE_FORMAT);
    }

    public static String toDateTimeDash(String dateString) {
        // Compact yyyyMMddHHmmss in, dashed out: 20150122200216 becomes 2015-01-22 20:02:16.
        return formatDate(parseDate(dateString, DATETIME_COMPACT_FORMAT), DATETIME_DASH_FORMAT);
    }

    public static String toDateDash(String dateString) {
        // Expects a full dashed date-time and keeps only the date: 2015-01-22 20:02:16 becomes
        // 2015-01-22.
        return formatDate(parseDate(dateString, DATETIME_DASH_FORMAT), DATE_DASH_FORMAT);
    }

    public static String toDateCn(String dateString) {
        // Same input shape as toDateDash, with output in CN_DATE_FORMAT, for example 2015年01月22日.
        return formatDate(parseDate(dateString, DATETIME_DASH_FORMAT), CN_DATE_FORMAT);
    }

    public static String yesterdayCompact() {
        return formatDate(addDays(-1), DATE_COMPACT_FORMAT);
    }

    public static String yesterdayDate() {
        return formatDate(addDays(-1), DATE_DASH_FORMAT);
    }

    public static String dateDashOffset(int daysOffset) {
        // Positive offsets give future dates, negative ones past dates, and 0 gives today.
        return formatDate(addDays(daysOffset), DATE_DASH_FORMAT);
    }

    public static String dateCnOffset(int daysOffset) {
        return formatDate(addDays(daysOffset), CN_DATE_FORMAT);
    }

    public static String dateTimeHoursOffset(int hoursOffset) {
        return formatDate(addHours(hoursOffset), DATETIME_DASH_FORMAT);
    }

    public static Date todayAtHour(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar is lenient, so hourOfDay 24 rolls to 00:00 of the next day and negative hours
        // move into the previous day; the zeroed minute, second and millisecond fields put the
        // result exactly on the hour.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date todayAtHourMinute(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // Minutes above 59 carry into the next hour, so (10, 75) gives 11:15 today.
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * [tomorrow with certain time of day]
     *
     * @param hourOfDay 1 ~ 24, 1 stands for 01:00 on tomorrow
     */
    public static Date tomorrowAtHour(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The day is advanced before the hour is set, so hourOfDay 24 yields 00:00 two days from
        // now and 0 yields 00:00 tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * [tomorrow with certain time of day]
     *
     * @param hourOfDay 1 ~ 24, 1 stands for 01:00 on tomorrow
     * @param minute  0 ~ 59
     */
    public static Date tomorrowAtHourMinute(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Create a date time representation in the current month
     *
     * @param dayOfMonth from 1 to 31(28,29,30)
     * @param hourOfDay  from 0 to 23
     * @param minute     from 0 to 59
     * @return the date
     */
    public static Date dateAtDayHourMinute(int dayOfMonth, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A dayOfMonth past the end of the current month rolls forward, so 31 in April gives 1
        // May; 0 gives the last day of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * datetime at next month with given (dayOfMonth,hourOfDay,miniute)
     *
     * @param dayOfMonth 1 stands for day 1
     * @param hourOfDay  1 stands for 1~2 oclock
     * @param minute     1 stands for 1 minute
     */
    public static Date nextMonthAtDayHourMinute(int dayOfMonth, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The month is added first, which clamps the day where needed (31 January plus one month
        // is the last day of February), then the requested day replaces it; a day beyond that
        // month's length rolls into the month after.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addMinutes(int minutesOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Negative offsets move back, and Calendar.add carries across hour and day boundaries.
        calendar.add(Calendar.MINUTE, minutesOffset);
        return calendar.getTime();
    }

    /**
     * Gets datetime after certain seconds.
     *
     * @param secondsOffset seconds
     * @return the date
     */
    public static Date addSeconds(int secondsOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.SECOND, secondsOffset);
        return calendar.getTime();
    }

    /**
     * Gets milliseconds from specified dateString to now.
     *
     * @param dateString like the format of DATETIME_MILLIS_DASH_FORMAT
     * @return millis
     */
    public static long elapsedMillisSince(String dateString) {
        // Now is formatted to millisecond text and parsed back with the same pattern, so both
        // sides go through identical parsing; the result is positive when dateString lies in the
        // past, for example 1500 for a time 1.5 seconds ago.
        Date dateTime = parseDate(currentDateTimeMillis(), DATETIME_MILLIS_DASH_FORMAT);
        Date lastTime = parseDate(dateString, DATETIME_MILLIS_DASH_FORMAT);
        return (dateTime.getTime() - lastTime.getTime());
    }

    public static long differenceMillis(String oneDateTimeMillis, String anotherDateTimeMillis) {
        Date dateTime = parseDate(oneDateTimeMillis, DATETIME_MILLIS_DASH_FORMAT);
        Date lastTime = parseDate(anotherDateTimeMillis, DATETIME_MILLIS_DASH_FORMAT);
        // First argument minus second, so a positive value means the first time is later.
        return (dateTime.getTime() - lastTime.getTime());
    }

    /**
     * Formats the current time in the given time zone.
     *
     * @param timeZoneId GMT, GMT+08:00 etc.
     */
    public static String formatGmtDate(String timeZoneId) {
        // Day and month names stay English whatever the device locale; TimeZone.getTimeZone falls
        // back to GMT for an ID it does not recognise.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    /**
     * Gets gmt date string.
     */
    public static String gmtDate() {
        return formatGmtDate("GMT");
    }

    /**
     * Gets gmt+8:00 date string.
     */
    public static String gmtPlus8Date() {
        return formatGmtDate("GMT+08:00");
    }

    /**
     * Time formatting from milliseconds to String.
     *
     * @param ms milliseconds
     * @return formatted string
     */
    public static String formatDuration(int ms) {
        int seconds;
        int minutes;
        int hours;
        // Example: 3725000 ms gives 3725 s, 62 min and 1 h, and the remainders leave 2 min and 5
        // s, so the result is 01:02:05; under one hour only mm:ss is printed, so 65000 ms gives
        // 01:05, and leftover milliseconds are dropped.
        seconds = ms / 1000;
        minutes = seconds / 60;
        hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 根据输入时间,换算此前时间
     */
    public static String relativeTime(String inTimeString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String relatime = inTimeString;
        try {
            // Now is formatted and parsed again to drop milliseconds, so both dates have
            // whole-second precision.
            Date curDate = formatter.parse(formatter.format(new Date()));
            Date inDate = formatter.parse(inTimeString);
            long timeInMillis = curDate.getTime() - inDate.getTime();
            // Each unit subtracts the larger units already counted: a gap of 26 h 30 min gives
            // days 1, hours 2, mins 30.
            long days = (timeInMillis / (24 * 60 * 60 * 1000));
            long hours = (timeInMillis / (60 * 60 * 1000) - days * 24);
            long mins = ((timeInMillis / (60 * 1000)) - days * 24 * 60 - hours * 60);
            // A time in the future gives negative counts and a gap under one minute gives zeros,
            // so both reach the final just-now branch.
            if (days > 0) {
                //如果小于7天,返回几天前
                if (days <= 7) {
                    relatime = days + "天前";
                } else {
                    //超过七天显公历时间
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
                    relatime = formatter1.format(inDate);
                }
            } else {
                if (hours > 0) {
                    relatime = hours + "小时前";
                } else {
                    if (mins > 0)
                        relatime = mins + "分钟前";
                    else
                        relatime = "刚刚";
                }
            }
        } catch (ParseException ex) {
            // unparsable input is returned as is
        }
        return relatime;
    }

    /**
     * @param totalSec 秒数
     * @return 返回格式化的时间
     */
    public static String formatSeconds(int totalSec) {
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second; leading zero units
        // are left out, but once a larger unit prints every smaller one follows even at zero, so
        // 3600 prints hours 1, minutes 0, seconds 0.
        int days = totalSec / 86400;                //天数
        int hours = (totalSec % 86400) / 3600;      //小时数
        int minutes = (totalSec % 86400 % 3600) / 60;    //分数
        int seconds = (totalSec % 86400 % 3600 % 60) % 60;  //秒数
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days + "天");
            sb.append(hours + "小时");
            sb.append(minutes + "分");
            sb.append(seconds + "秒");
        } else if (hours > 0) {
            sb.append(hours + "小时");
            sb.append(minutes + "分");
            sb.append(seconds + "秒");
        } else if (minutes > 0) {
            sb.append(minutes + "分");
            sb.append(seconds + "秒");
        } else {
            sb.append(seconds + "秒");
        }
        return sb.toString();
    }


    /**
     * 计算每月天数
     */
    public static int daysInMonth(int year, int month) {
        boolean leapYear;
        int daysMonth;

        // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so 2000 is a
        // leap year and 1900 is not.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            leapYear = true;
        } else {
            leapYear = false;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: {
                daysMonth = 31;
                break;
            }
            case 2: {
                if (leapYear) {
                    daysMonth = 29;
                } else {
                    daysMonth = 28;
                }
                break;
            }
            // Every month not listed above, including values outside 1 to 12, gets 30 days.
            default: {
                daysMonth = 30;
                break;
            }
        }

        return daysMonth;
    }

    /**
     * turn 19680704 into 1968-07-04
     */
    public static String reformatCompactDate(String dateString) {
        String reformattedStr = "";
        // removes single separators between digits before parsing
        String digitCheckedDateStr = dateString.replaceAll("(?<=\\d)[^\\d](?=\\d)", "");

        SimpleDateFormat sdfCompact = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        SimpleDateFormat sdfDash = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        try {
            // Input such as 1968-07-04 or 1968/07/04 has already been reduced to 19680704, so each
            // gives 1968-07-04; on a parse failure the stack trace is printed and the initial
            // empty string is returned.
            reformattedStr = sdfDash.format(sdfCompact.parse(digitCheckedDateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return reformattedStr;
    }

    public static String dateMinusDays(String date, int minusDays) {
        String dateStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            Date d = sdf.parse(date);
            calendar.setTime(d);
            int day = calendar.get(Calendar.DATE);
            // a day below 1 rolls back into the previous month
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),day - minusDays);
            dateStr = sdf.format(calendar.getTime());
        } catch (ParseException pe) {
        }
        return dateStr;
    }

    public static long millisBetween(String startTime, String endTime, SimpleDateFormat sdf) {
        long millis = 0;
        try {
            // End minus start; if either string fails to parse the result stays 0, the same value
            // equal times give.
            millis = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
        } catch (ParseException e) {
        }
        return millis;
    }

    public static long millisBetweenDefault(String startTime, String endTime) {
        // Locking DATETIME_FORMAT keeps both parses inside millisBetween to one thread at a time;
        // both strings must match yyyy-MM-dd HH:mm:ss.
        synchronized (DATETIME_FORMAT) {
            return millisBetween(startTime, endTime, DATETIME_FORMAT);
        }
    }

    public static String formatMillis(long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.setTimeZone(TimeZone.getTimeZone("EST"));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Cloning leaves SHORT_DATETIME_FORMAT unchanged when the zone is set; the zone applied is
        // the last one set on the calendar, GMT+8.
        DateFormat sdf = (DateFormat) SHORT_DATETIME_FORMAT.clone();
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }
}
