package com.ixdano.alarm.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.View.AlarmRingPlayer;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;

import java.util.Locale;

/**
 * The ringing alarm. AlarmScheduler's PendingIntent opens it with the alarm's fields as extras
 * (AlarmScheduler.buildIntent); AlarmClockReceiver opens it after a snooze with the whole Alarm
 * under "alarm_clock". It plays the ring rising to the alarm's volume and vibrates when set.
 */
public class RingAlarmActivity extends BaseActivity {

    private static final String EXTRA_ALARM = "alarm_clock";
    private Alarm alarm;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_alarm);

        alarm = getIntent().getParcelableExtra(EXTRA_ALARM);
        if (alarm == null) {
            alarm = fromExtras(getIntent());
        }

        ((TextView) findViewById(R.id.ring_alarm_name)).setText(alarm.name);
        ((TextView) findViewById(R.id.ring_alarm_time)).setText(
                String.format(Locale.US, "%02d:%02d", alarm.hour, alarm.minute));

        AlarmRingPlayer.playRing(this, alarm.ringPosition, true, alarm.volume);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (alarm.vibrate) {
            // On for a second, off for a second, until stopped.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }

        findViewById(R.id.ring_alarm_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        findViewById(R.id.ring_alarm_snooze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snooze();
            }
        });
    }

    /**
     * The alarm from the extras that AlarmScheduler.buildIntent puts, under the same keys.
     */
    private static Alarm fromExtras(Intent intent) {
        return new AlarmBuilder()
                .withName(intent.getStringExtra("name"))
                .withEnable(intent.getBooleanExtra("enable", false))
                .withHour(intent.getIntExtra("hour", 0))
                .withMinute(intent.getIntExtra("minute", 0))
                .withRepeat(intent.getStringExtra("repeat"))
                .withSunday(intent.getBooleanExtra("sunday", false))
                .withMonday(intent.getBooleanExtra("monday", false))
                .withTuesday(intent.getBooleanExtra("tuesday", false))
                .withWednesday(intent.getBooleanExtra("wednesday", false))
                .withThursday(intent.getBooleanExtra("thursday", false))
                .withFriday(intent.getBooleanExtra("friday", false))
                .withSaturday(intent.getBooleanExtra("saturday", false))
                .withRingPosition(intent.getIntExtra("ringPosition", 0))
                .withRing(intent.getStringExtra("ring"))
                .withVolume(intent.getIntExtra("volume", 0))
                .withVibrate(intent.getBooleanExtra("vibrate", false))
                .withRemind(intent.getIntExtra("remind", 0))
                .build(intent.getIntExtra("id", 0));
    }

    /**
     * A repeating alarm is set again for its next day; a one-time alarm is switched off. Either
     * way it is stored and an open list reloads.
     */
    private void stop() {
        silence();
        if (AlarmScheduler.buildRepeatDays(alarm) != null) {
            AlarmScheduler.schedule(this, alarm);
        } else {
            alarm.setEnable(false);
        }
        AlarmDao.update(this, alarm);
        sendBroadcast(new Intent("com.ivy.alarmclock.REST_TIME"));
        finish();
    }

    /**
     * Rings again after the alarm's remind minutes, through AlarmClockReceiver.
     */
    private void snooze() {
        silence();
        Intent intent = new Intent(this, AlarmClockReceiver.class);
        intent.putExtra(EXTRA_ALARM, alarm);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long triggerTime = System.currentTimeMillis() + alarm.remind * 60 * 1000L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
        finish();
    }

    private void silence() {
        AlarmRingPlayer.stopRing();
        vibrator.cancel();
    }
}
