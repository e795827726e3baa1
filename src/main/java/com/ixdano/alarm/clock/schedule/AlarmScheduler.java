/*
 * Turns an Alarm into a system alarm that opens RingAlarmActivity. schedule builds the launch
 * intent with buildIntent, derives the weekday list with buildRepeatDays and computes the trigger
 * with nextTriggerTime. It then records that time on the Alarm and registers a wake-up
 * PendingIntent with AlarmManager. cancel removes a registration by its request code. Scheduling
 * the same request code again replaces the earlier registration, because FLAG_CANCEL_CURRENT is
 * used.
 */
package com.ixdano.alarm.clock.schedule;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdano.alarm.clock.RingAlarmActivity;
import com.ixdano.alarm.clock.model.Alarm;

import java.util.Calendar;

public class AlarmScheduler {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void schedule(Context context, Alarm alarm) {
        Intent intent = buildIntent(context, alarm);
        PendingIntent pendingIntent;
        if (DeviceInfo.isSamsung()) {
            // All alarms on these devices share request code 100, so each schedule call replaces
            // whichever alarm was registered before.
            pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String repeat = buildRepeatDays(alarm);
        long nextTime = nextTriggerTime(alarm.hour, alarm.minute, repeat);
        alarm.setNextTime(nextTime);
        // setExact exists from KitKat (API 19). Below that, set still fires at the exact time.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);
        }
    }

    // Comma-separated Calendar.DAY_OF_WEEK values (Sunday = 1), or null when no day is set.
    public static String buildRepeatDays(Alarm alarm) {
        StringBuilder sb = new StringBuilder();
        if (alarm.monday)
            sb.append("2,");
        if (alarm.tuesday)
            sb.append("3,");
        if (alarm.wednesday)
            sb.append("4,");
        if (alarm.thursday)
            sb.append("5,");
        if (alarm.friday)
            sb.append("6,");
        if (alarm.saturday)
            sb.append("7,");
        if (alarm.sunday)
            sb.append("1,");
        String repeat = sb.toString();
        // Each day adds a trailing comma; for example, Monday and Friday give "2,6,". The split in
        // nextTriggerTime drops the empty last piece.
        return repeat.isEmpty() ? null : repeat;
    }

    public static long nextTriggerTime(int hour, int minute, String repeat) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long calendarTime = calendar.getTimeInMillis();
        // One-shot case: at 08:30, an alarm for 07:00 gives today at 07:00, which is already past,
        // so tomorrow at 07:00 is returned. An alarm set for exactly now also rolls to tomorrow.
        if (repeat == null) {
            if (calendarTime > now) {
                return calendarTime;
            } else {
                calendar.add(Calendar.DATE, 1);
                return calendar.getTimeInMillis();
            }
        }
        String[] days = repeat.split(",");
        long triggerTime = 0;
        for (String day : days) {
            // Moves the date to that weekday within the calendar's current week and keeps the
            // time; a result at or before now is pushed one week ahead. Example: on Wednesday at
            // 10:00 with "2,6," at 09:00, Monday 09:00 is past and becomes next Monday, while
            // Friday 09:00 is still ahead, so Friday is the earliest and wins.
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
            calendarTime = calendar.getTimeInMillis();
            if (calendarTime <= now) {
                calendarTime += AlarmManager.INTERVAL_DAY * 7;
            }
            // A value of 0 means no day has been handled yet.
            if (triggerTime == 0) {
                triggerTime = calendarTime;
            } else {
                triggerTime = Math.min(calendarTime, triggerTime);
            }
        }
        return triggerTime;
    }

    public static void cancel(Context context, int id) {
        // Extras are not part of PendingIntent matching, so a bare intent to RingAlarmActivity
        // with the same request code finds the one that schedule registered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, new Intent(context, RingAlarmActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static Intent buildIntent(Context context, Alarm alarm) {
        // The extras carry the alarm's fields by key; the key ringPosition differs from the column
        // name ring_position.
        Intent intent = new Intent(context, RingAlarmActivity.class);
        intent.putExtra("id", alarm.id);
        intent.putExtra("name", alarm.name);
        intent.putExtra("enable", alarm.enable);
        intent.putExtra("hour", alarm.hour);
        intent.putExtra("minute", alarm.minute);
        intent.putExtra("repeat", alarm.repeat);
        intent.putExtra("sunday", alarm.sunday);
        intent.putExtra("monday", alarm.monday);
        intent.putExtra("tuesday", alarm.tuesday);
        intent.putExtra("wednesday", alarm.wednesday);
        intent.putExtra("thursday", alarm.thursday);
        intent.putExtra("friday", alarm.friday);
        intent.putExtra("saturday", alarm.saturday);
        intent.putExtra("ringPosition", alarm.ringPosition);
        intent.putExtra("ring", alarm.ring);
        intent.putExtra("volume", alarm.volume);
        intent.putExtra("vibrate", alarm.vibrate);
        intent.putExtra("remind", alarm.remind);
        return intent;
    }

}
