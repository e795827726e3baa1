/*
 * Checks two rules that need no screens: nextTriggerTime returns the first matching time strictly
 * after now, and an Alarm written to a Parcel and read back keeps every field, which snoozing
 * relies on when it passes the whole alarm to the receiver.
 */
package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.os.Parcel;

import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules that scheduling, stopping and snoozing rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    @Test
    public void nextTriggerIsTheFirstMatchingTimeStrictlyAfterNow() {
        // The current minute at second 0 has already passed.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int hour = today.get(Calendar.HOUR_OF_DAY);
        int minute = today.get(Calendar.MINUTE);
        int weekday = today.get(Calendar.DAY_OF_WEEK);
        // Calendar weekdays run from 1 (Sunday) to 7 (Saturday); this wraps 7 to 1 and adds one
        // otherwise, for example 3 gives 4.
        int nextWeekday = weekday % 7 + 1;
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);

        // With no repeat days the current minute is already past, so the trigger falls at the same
        // time tomorrow.
        assertEquals(tomorrow.getTimeInMillis(), AlarmScheduler.nextTriggerTime(hour, minute, null));
        // Repeating only on today's weekday skips a full week, seven INTERVAL_DAY ahead.
        assertEquals(today.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7,
                AlarmScheduler.nextTriggerTime(hour, minute, weekday + ","));
        // When tomorrow's weekday is also listed, tomorrow wins over next week.
        assertEquals(tomorrow.getTimeInMillis(),
                AlarmScheduler.nextTriggerTime(hour, minute, weekday + "," + nextWeekday + ","));
    }

    @Test
    public void alarmSurvivesTheParcelThatCarriesItToTheReceiver() {
        Alarm alarm = new AlarmBuilder().withName("n").withEnable(true).withHour(7).withMinute(15)
                .withRepeat("Week day").withMonday(true).withFriday(true).withRingPosition(2).withRing("r")
                .withVolume(4).withVibrate(true).withRemind(10).withNextTime(123456789L).build(9);
        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // Reading must start from the beginning of what was written.
        parcel.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(9, copy.id);
        // Monday and Friday come back from buildRepeatDays as the Calendar numbers "2,6,".
        assertEquals("n 7:15 Week day 2,6, 2 r 4 true 10 123456789", copy.name + " " + copy.hour + ":" + copy.minute + " "
                + copy.repeat + " " + AlarmScheduler.buildRepeatDays(copy) + " " + copy.ringPosition + " " + copy.ring + " "
                + copy.volume + " " + copy.vibrate + " " + copy.remind + " " + copy.nextTime);
    }
}
