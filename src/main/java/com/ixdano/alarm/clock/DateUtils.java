package com.ixdano.alarm.clock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The current time and date as the clock on the main screen shows them.
 */
public class DateUtils {

    /**
     * 24-hour time, for example "07:05".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Weekday, month and day, for example "Monday, March 2".
     */
    public static String getCurrentDateText() {
        return new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(new Date());
    }

    /**
     * {hour 0-23, minute}.
     */
    public static int[] getCurrentHourMinute() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }
}
