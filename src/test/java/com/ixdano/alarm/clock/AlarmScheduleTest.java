/*
 * Follows an alarm from arming to ringing. MainActivity starts AlarmClockService,
 * runStartedService runs it, and the AlarmManager shadow then holds one alarm per enabled stored
 * alarm. fire delivers such an alarm and builds RingAlarmActivity from the intent it starts, so
 * stop and snooze are checked against the store, the schedule, the ring player and the vibrator.
 * In the seeded store, index 0 "sport" is off, index 1 "ordinary" rings at 08:00 on weekdays, and
 * index 2 "weekend" rings at 19:00.
 */
package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;
import com.pameyla.alarm.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Arming the alarms, switching one on and off, deleting one, and ringing with stop and snooze. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Lets the shadow MediaPlayer accept every ring source, with 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void startedServiceArmsTheEnabledAlarms() {
        MainActivity main = AppTestSupport.startMain().get();
        runStartedService();

        List<Alarm> stored = AlarmDao.loadAll(app);
        // The disabled first alarm gets no AlarmManager alarm.
        assertNull(AppTestSupport.ringAlarmFor(stored.get(0).id));
        for (Alarm alarm : stored.subList(1, 3)) {
            // Each enabled alarm's stored nextTime is in the future, equals nextTriggerTime for
            // its days, and equals the trigger time of its AlarmManager alarm.
            assertTrue(alarm.nextTime > System.currentTimeMillis());
            assertEquals(AlarmScheduler.nextTriggerTime(alarm.hour, alarm.minute, AlarmScheduler.buildRepeatDays(alarm)), alarm.nextTime);
            assertEquals(alarm.nextTime, AppTestSupport.ringAlarmFor(alarm.id).triggerAtTime);
        }
        // Exactly the two enabled alarms are scheduled and nothing else.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // REST_TIME makes the open list reload what the service stored.
        ListView list = AppTestSupport.list(main);
        // The open list catches up with the service's stored nextTime after the broadcast.
        AppTestSupport.waitUntil(() -> ((Alarm) list.getAdapter().getItem(1)).nextTime == stored.get(1).nextTime);
    }

    @Test
    public void onOffIconSetsThenCancelsTheAlarm() {
        MainActivity main = AppTestSupport.startMain().get();
        ListView list = AppTestSupport.list(main);
        Alarm sport = (Alarm) list.getAdapter().getItem(0);
        // getView builds a row of its own; its icon acts on that alarm and that row's alpha.
        android.view.View row = list.getAdapter().getView(0, null, list);

        // Switching on schedules the alarm, stores it enabled and shows the row at full alpha.
        row.findViewById(R.id.id_alarm_list_enable).performClick();
        assertNotNull(AppTestSupport.ringAlarmFor(sport.id));
        assertTrue(AlarmDao.loadAll(app).get(0).enable);
        assertEquals(1f, row.getAlpha(), 0f);

        // Switching off cancels the alarm, stores it disabled and dims the row to half alpha.
        row.findViewById(R.id.id_alarm_list_enable).performClick();
        assertNull(AppTestSupport.ringAlarmFor(sport.id));
        assertFalse(AlarmDao.loadAll(app).get(0).enable);
        assertEquals(0.5f, row.getAlpha(), 0f);
    }

    @Test
    public void deleteAsksAndYesRemovesTheRowAndItsAlarm() {
        MainActivity main = AppTestSupport.startMain().get();
        runStartedService();
        ListView list = AppTestSupport.list(main);
        Alarm weekend = (Alarm) list.getAdapter().getItem(2);

        // No returns RESULT_CANCELED and leaves both the stored alarm and its schedule.
        Intent deleteIntent = longPress(main, list, 2);
        AlarmDelete no = Robolectric.buildActivity(AlarmDelete.class, deleteIntent).setup().get();
        no.findViewById(R.id.no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertEquals(3, AlarmDao.loadAll(app).size());
        assertNotNull(AppTestSupport.ringAlarmFor(weekend.id));

        // A second long-press yields a fresh delete screen; Yes removes the stored alarm and
        // cancels its AlarmManager alarm.
        AlarmDelete yes = Robolectric.buildActivity(AlarmDelete.class, longPress(main, list, 2)).setup().get();
        yes.findViewById(R.id.yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        assertNull(AppTestSupport.ringAlarmFor(weekend.id));
        assertEquals(2, AlarmDao.loadAll(app).size());

        // The list drops to two rows only after MainActivity receives the OK result.
        shadowOf(main).receiveResult(deleteIntent, Activity.RESULT_OK, null);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void scheduledAlarmOpensTheRingScreenAndStopSetsTheNextWeekday() {
        AppTestSupport.startMain();
        runStartedService();
        Alarm ordinary = AlarmDao.loadAll(app).get(1);

        // The ring screen shows the name and the zero-padded 24-hour time.
        RingAlarmActivity ring = fire(AppTestSupport.ringAlarmFor(ordinary.id));
        assertEquals("ordinary", ((TextView) ring.findViewById(R.id.ring_alarm_name)).getText().toString());
        assertEquals("08:00", ((TextView) ring.findViewById(R.id.ring_alarm_time)).getText().toString());
        assertTrue(AppTestSupport.player().isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream starts at 0 and, after ten seconds, reaches the alarm's volume, so the
        // ring rises step by step.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ordinary.volume, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Stop releases the player, ends the vibration and sends REST_TIME last so an open list
        // reloads.
        ring.findViewById(R.id.ring_alarm_stop).performClick();
        assertTrue(ring.isFinishing());
        assertNull(AppTestSupport.player());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("com.ivy.alarmclock.REST_TIME", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        ScheduledAlarm next = AppTestSupport.ringAlarmFor(ordinary.id);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(next.triggerAtTime);
        // A weekday alarm is set again for a Monday to Friday at 08 hours, and the store keeps
        // that same trigger as nextTime.
        assertTrue(day.get(Calendar.DAY_OF_WEEK) >= Calendar.MONDAY && day.get(Calendar.DAY_OF_WEEK) <= Calendar.FRIDAY);
        assertEquals(8, day.get(Calendar.HOUR_OF_DAY));
        assertEquals(next.triggerAtTime, AlarmDao.loadAll(app).get(1).nextTime);
    }

    @Test
    public void stopSwitchesAOneTimeAlarmOff() {
        // Stored with the "Once" repeat, which gives no repeat days, so stopping it takes the
        // switch-off branch.
        AlarmDao.insert(app, new AlarmBuilder().withName("once").withEnable(true).withHour(6).withMinute(45)
                .withRepeat("Once").withRingPosition(0).withRing("Sweet morning").withVolume(3).withRemind(5).build(0));
        Alarm once = AlarmDao.loadAll(app).get(0);
        AlarmScheduler.schedule(app, once);

        RingAlarmActivity ring = fire(AppTestSupport.ringAlarmFor(once.id));
        ring.findViewById(R.id.ring_alarm_stop).performClick();
        assertFalse(AlarmDao.loadAll(app).get(0).enable);
        // After stop the alarm is neither enabled nor scheduled again.
        assertNull(AppTestSupport.ringAlarmFor(once.id));
    }

    @Test
    public void aMissingToneRingsTheBundledOneAndANewRingReleasesTheOld() {
        AlarmDao.insert(app, new AlarmBuilder().withName("gone").withEnable(true).withHour(7).withMinute(0)
                .withRepeat("Once").withRingPosition(1).withRing("Old tone").withVolume(3).withRemind(5).build(0));
        Alarm gone = AlarmDao.loadAll(app).get(0);
        // No system alarm tone is installed here, so position 1 names a tone that is gone.
        AlarmScheduler.schedule(app, gone);
        fire(AppTestSupport.ringAlarmFor(gone.id));
        MediaPlayer first = AppTestSupport.player();
        assertTrue(first.isPlaying());

        AlarmScheduler.schedule(app, gone);
        // A second ring while the first still plays ends the first player, State.END meaning
        // released, and plays a new one.
        RingAlarmActivity second = fire(AppTestSupport.ringAlarmFor(gone.id));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(AppTestSupport.player().isPlaying());
        second.findViewById(R.id.ring_alarm_stop).performClick();
        assertNull(AppTestSupport.player());
    }

    @Test
    public void snoozeRingsAgainThroughTheReceiver() {
        AppTestSupport.startMain();
        runStartedService();
        Alarm weekend = AlarmDao.loadAll(app).get(2);
        RingAlarmActivity ring = fire(AppTestSupport.ringAlarmFor(weekend.id));

        // The snooze trigger is now plus remind minutes, so it must lie between the times taken
        // before and after the tap.
        long before = System.currentTimeMillis();
        ring.findViewById(R.id.ring_alarm_snooze).performClick();
        long after = System.currentTimeMillis();
        assertTrue(ring.isFinishing());
        assertNull(AppTestSupport.player());
        ScheduledAlarm snooze = null;
        // The snooze is the only scheduled alarm whose PendingIntent is a broadcast, aimed at
        // AlarmClockReceiver.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isBroadcast()) {
                snooze = alarm;
            }
        }
        long remind = weekend.remind * 60 * 1000L;
        // For example, a remind of 5 minutes gives 5 * 60 * 1000 = 300000 ms after the tap.
        assertTrue(snooze.triggerAtTime >= before + remind && snooze.triggerAtTime <= after + remind);

        shadowOf(alarmManager).fireAlarm(snooze);
        // The looper must run for the receiver to handle the broadcast and start the ring screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(RingAlarmActivity.class.getName(), again.getComponent().getClassName());
        RingAlarmActivity ringAgain = Robolectric.buildActivity(RingAlarmActivity.class, again).setup().get();
        // The receiver passes the whole alarm, so the ring screen shows the same name and time as
        // the first ring.
        assertEquals("weekend", ((TextView) ringAgain.findViewById(R.id.ring_alarm_name)).getText().toString());
        assertEquals("19:00", ((TextView) ringAgain.findViewById(R.id.ring_alarm_time)).getText().toString());
    }

    /** Runs AlarmClockService as Android would run the intent MainActivity started it with. */
    private void runStartedService() {
        // The shadow only records that the service was started, so the test runs it here with
        // start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AlarmClockService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(AlarmClockService.class, intent).create().startCommand(0, 1);
    }

    /** Fires an AlarmManager alarm as the system does, and opens the activity it starts. */
    private RingAlarmActivity fire(ScheduledAlarm alarm) {
        // Sends the alarm's PendingIntent, which records the start of RingAlarmActivity.
        shadowOf(alarmManager).fireAlarm(alarm);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RingAlarmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RingAlarmActivity.class, intent).setup().get();
    }

    /** Long-presses a list row; returns the intent of the delete screen it opens. */
    private static Intent longPress(MainActivity main, ListView list, int position) {
        // A long click on the row's whole area opens the delete screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.id_alarm_list_whole).performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmDelete.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
