/*
 * Finds the launcher activity through the package manager and starts it, then advances
 * Robolectric's paused main looper in measured steps to show that the handover to MainActivity
 * happens at 2.5 s and not before. The intent that the launch screen sends is then used to build
 * MainActivity, and the test waits for its background load before printing each row.
 */
package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app starts at its launcher activity and hands over to the alarm list after 2.5 s. It
 * prints both screens, so it is also how the README starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheLaunchScreenThenTheAlarmList() throws Exception {
        Context context = AppTestSupport.context();
        // The class is read from the launcher intent rather than named, so the test follows
        // whichever activity the manifest marks as the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launch = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Launch screen: " + AppTestSupport.screenText(launch.getWindow().getDecorView()));

        // At 2400 ms, just short of the 2500 ms delay, nothing may have been started yet and the
        // launch screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());
        // The further 100 ms reaches 2500 ms, so the delayed step runs: it starts MainActivity and
        // finishes the launch screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = AppTestSupport.list(main);
        // The alarms load on other threads, so waitUntil runs the looper until the three stored
        // defaults reach the adapter.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("Alarm list: " + AppTestSupport.rowText(list, i));
        }
    }
}
