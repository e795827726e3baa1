package com.ixdano.alarm.clock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;

/**
 * Sets every enabled alarm in AlarmManager and stores its next trigger time, then tells an open
 * alarm list to reload and stops.
 */
public class AlarmClockService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (Alarm alarm : AlarmDao.loadAll(this)) {
            if (alarm.enable) {
                // schedule fills in nextTime; update keeps it.
                AlarmScheduler.schedule(this, alarm);
                AlarmDao.update(this, alarm);
            }
        }
        sendBroadcast(new Intent("com.ivy.alarmclock.REST_TIME"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
