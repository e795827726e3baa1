package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdano.alarm.clock.View.AlarmRingPlayer;
import com.pameyla.alarm.clock.R;
import com.tooltem.wheelview.widget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: the app's background loads, what a screen shows, AlarmManager. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the app loads alarms on its own threads. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's background loads started since the snapshot, without running the main looper. */
    static void joinNewThreads(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Starts the alarm list and waits for its first load, which ends by starting AlarmClockService. */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        return controller;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.alarm_simulate_list_view);
    }

    /** A list row as the user reads it, e.g. "08:00 AM Mon Tue Wed Thu Fri on". */
    static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return screenText(row) + (row.getAlpha() < 1f ? "off" : "on");
    }

    /** The visible texts under a view, each followed by a space. */
    static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** The first view under root that shows this text. */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String middleText(WheelView wheel) {
        return ((TextView) wheel.getChildAt(1)).getText().toString();
    }

    /** Taps the row under the middle one, as a user steps a wheel, until the middle row shows text. */
    static void tapUntil(WheelView wheel, String text) {
        for (int i = 0; i < 60 && !middleText(wheel).equals(text); i++) {
            int position = wheel.getFirstVisiblePosition() + 2;
            wheel.performItemClick(wheel.getChildAt(2), position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, middleText(wheel));
    }

    /** The AlarmManager alarm that opens the ring screen for this alarm id, or null. */
    static ScheduledAlarm ringAlarmFor(int id) {
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isActivity()
                    && shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** The ring player that AlarmRingPlayer holds, or null when none is playing. */
    static MediaPlayer player() {
        try {
            Field field = AlarmRingPlayer.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
