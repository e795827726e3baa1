/*
 * Turns a received broadcast into a launch of RingAlarmActivity, passing along the Alarm from the
 * "alarm_clock" extra.
 */
package com.ixdano.alarm.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdano.alarm.clock.model.Alarm;

/*
* 启动闹钟动作，没有做任何声音的处理
* */

public class AlarmClockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, RingAlarmActivity.class);
        // A receiver's context is not an activity, so starting one requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("alarm_clock", (Alarm) intent.getParcelableExtra("alarm_clock"));
        context.startActivity(i);
    }

}
