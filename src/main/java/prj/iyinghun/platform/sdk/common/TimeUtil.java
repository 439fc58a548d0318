/*
 * Static helpers that give the current time as Unix seconds or as formatted strings, and that test
 * whether a date is today or yesterday. The formatted "now" methods use android.text.format.Time
 * with strftime-style patterns, most of them fixed to GMT+8. The date tests parse yyyy-MM-dd text
 * with getDateFormat and compare year and day-of-year through Calendar in the device's default
 * zone. No state is shared between calls.
 */
package prj.iyinghun.platform.sdk.common;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理工具类
 */
public class TimeUtil {

    /**
     * 获取当前时间的unix时间,秒级
     *
     * @return currentTimeMillis
     */
    public static long unixTime() {
        try {
            // Integer division drops the milliseconds, e.g. 1700000000987 ms gives 1700000000.
            return (System.currentTimeMillis() / 1000);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeUtil unixTime, " + e.getMessage());
        }
        // Fixed fallback returned only if the clock call throws; unixTimeString below returns the
        // same digits as text.
        return 19970701;
    }

    /**
     * 将当前时间转换为 unix 字符串,秒级
     *
     * @return
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TimeUtil unixTime, " + e.getMessage());
        }
        return "19970701";
    }

    public static String now() {
        // Time zone is fixed to GMT+8 whatever the device setting; the output is a four-digit
        // year, then two-digit month, day, hour, minute and second joined by dashes.
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String now1() {
        // Unlike the other now methods, this uses the device's default time zone and has no
        // separators, giving 14 digits.
        Time t = new Time();
        t.set(System.currentTimeMillis());
        return t.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d");
    }


    /**
     * 检查是否是今天
     *
     * @param timestamp yyyy-MM-dd 格式的日期
     * @return false/true
     */
    public static boolean isToday(String timestamp) {
        try {
            // The parser reads only the leading yyyy-MM-dd part, and null or unparseable input is
            // caught and reported as false. Both Calendars use the default zone, so the answer is
            // about the device's local day.
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));

            Calendar day = Calendar.getInstance();
            day.setTime(getDateFormat().parse(timestamp));

            int yearDiff = today.get(Calendar.YEAR) - day.get(Calendar.YEAR);
            if (yearDiff == 0) {
                if (day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0) {
                    return true;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }


    /**
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is 1-based here, while Calendar.MONTH counts from 0, hence the +1.
        if (year == calendar.get(Calendar.YEAR)
                && month == (calendar.get(Calendar.MONTH) + 1)
                && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }


    /**
     * 当前时间的名字
     *
     * @return yyMMddHHmmss
     */
    @SuppressLint("SimpleDateFormat")
    public static String getRegNameNow() {
        try {
            // Two-digit year, so the result is always 12 digits.
            SimpleDateFormat ft = new SimpleDateFormat("yyMMddHHmmss");
            java.util.Date date = new java.util.Date(System.currentTimeMillis());

            return ft.format(date); // yyMMddHHmmss
        } catch (Throwable throwable) {
        }
        return "";
    }

    /**
     * 线程安全的SimpleDateFormat, new Date() 转化为 yyyy-MM-dd
     *
     * @return
     */
    public static SimpleDateFormat getDateFormat() {
        // A new ThreadLocal is built on each call, so every call returns a fresh formatter that no
        // other caller shares.
        ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<>();
        if (dateFormat.get() == null) {
            dateFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormat.get();
    }

    /**
     * 检查是否是昨天
     *
     * @param time 秒级时间戳或 yyyy-MM-dd 格式的日期
     * @param isTimestamp time 是否为秒级时间戳
     * @return false/true
     */
    public static boolean isYesterday(String time, boolean isTimestamp) {
        try {
            // A seconds timestamp is scaled to milliseconds and formatted as yyyy-MM-dd HH:mm:ss;
            // the yyyy-MM-dd parser below reads only the leading date and ignores the time.
            // Non-numeric text throws and gives false.
            String timestamp = isTimestamp ? formatTime(Long.valueOf(time) * 1000) : time;

            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(new Date(System.currentTimeMillis()));
            // Calendar.add rolls over the year boundary, so on the first day of a year this lands
            // on the last day of the previous year, which the YEAR check below then matches.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            Calendar day = Calendar.getInstance();
            day.setTime(getDateFormat().parse(timestamp));

            if (day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) {
                if (day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    return true;
                }
            }

        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 将毫秒时间戳转换为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTime(long currentTime) {
        Date date = new Date(currentTime);
        // Uses the device's default time zone; Locale.CHINA only fixes how digits and symbols are
        // written.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(date);
    }


}
