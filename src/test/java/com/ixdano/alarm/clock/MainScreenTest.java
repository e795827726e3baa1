/*
 * Starts MainActivity under Robolectric and checks the stored default alarms, the row texts, the
 * clock views, what destroy tears down, the back-key exit dialog and the rating prompt.
 * AppTestSupport waits for the background load and reads screens as text. Each Robolectric test
 * gets a fresh application, so the first setup in a test counts as the app's first start. The
 * rating test depends on this.
 */
package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdano.alarm.clock.View.NA_ClockView;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.pameyla.alarm.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The alarm list and clock, the exit dialog and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void firstStartStoresTheDefaultsOnceAndShowsListAndClock() {
        // startMain returns only after the first load has started AlarmClockService, so the
        // service intent is already queued and the defaults are stored.
        MainActivity main = AppTestSupport.startMain().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmClockService.class.getName(), service.getComponent().getClassName());

        // Reads the database directly, not the list. The order is sport, ordinary, weekend, with
        // sport disabled.
        List<Alarm> stored = AlarmDao.loadAll(main);
        assertEquals(3, stored.size());
        assertEquals("sport", stored.get(0).name);
        assertFalse(stored.get(0).enable);
        assertEquals("ordinary", stored.get(1).name);
        assertEquals("weekend", stored.get(2).name);

        ListView list = AppTestSupport.list(main);
        // rowText appends "off" for a row drawn with alpha below 1, so the disabled sport row ends
        // in off.
        assertEquals("06:00 AM Sun Mon Tue Wed Thu Fri Sat off", AppTestSupport.rowText(list, 0));
        assertEquals("08:00 AM Mon Tue Wed Thu Fri on", AppTestSupport.rowText(list, 1));
        assertEquals("19:00 PM Sun Sat on", AppTestSupport.rowText(list, 2));

        // The clock texts are refilled every second.
        TextView time = main.findViewById(R.id.alarm_simulate_time_view);
        TextView date = main.findViewById(R.id.alarm_simulate_date_view);
        // Clearing the text first makes the wait prove that a later tick wrote it, rather than
        // reading what onCreate set.
        time.setText("");
        AppTestSupport.waitUntil(() -> time.length() > 0);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(DateUtils.getCurrentDateText(), date.getText().toString());
        // The layout's clock must have been measured with a nonzero width by the time setup
        // returns.
        NA_ClockView clock = findClock(main.getWindow().getDecorView());
        assertTrue(clock.getMeasuredWidth() > 0);
        // The line style has no face image; it takes the size it is given and draws.
        NA_ClockView line = new NA_ClockView(main, Robolectric.buildAttributeSet().addAttribute(R.attr.clockStyle, "line").build());
        int side = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        line.measure(side, side);
        assertEquals(300, line.getMeasuredWidth());
        line.layout(0, 0, 300, 300);
        // Drawing onto a 300 by 300 bitmap only checks that draw completes without a face image.
        line.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

        // A second start stores nothing more.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second activity reads the same stored rows, so a count above 3 would mean the
        // defaults were written again.
        assertEquals(3, AlarmDao.loadAll(again).size());
    }

    @Test
    public void closedListStopsItsClockAndBroadcasts() throws InterruptedException {
        ActivityController<MainActivity> controller = AppTestSupport.startMain();
        TextView time = controller.get().findViewById(R.id.alarm_simulate_time_view);
        // After destroy, no receiver may remain registered for the REST_TIME action.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.ivy.alarmclock.REST_TIME")));

        // The short sleep and idle let any tick already posted run before the text is cleared, so
        // only a tick scheduled after destroy could refill it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        time.setText("");
        // 1.5 s spans more than one one-second refresh, so text that stays empty shows the clock
        // stopped with the activity.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", time.getText().toString());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity main = AppTestSupport.startMain().get();

        // Back opens the exit dialog instead of finishing. Pressing no closes it and keeps the
        // activity.
        pressBack(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        pressBack(main);
        Dialog second = ShadowDialog.getLatestDialog();
        // The cha button also leaves the activity running.
        second.findViewById(R.id.cha).performClick();
        assertFalse(main.isFinishing());

        pressBack(main);
        Dialog third = ShadowDialog.getLatestDialog();
        // Only yes finishes MainActivity, and it closes the dialog.
        third.findViewById(R.id.yes).performClick();
        assertFalse(third.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingPromptShowsFromTheSecondStartUntilAccepted() {
        // The first start in a fresh application shows no rating prompt.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        second.findViewById(R.id.cha).performClick();
        assertFalse(second.isShowing());

        // Closing does not stop the prompt; accepting does.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog third = ShadowDialog.getLatestDialog();
        // A new dialog on the third start shows that closing it with cha recorded nothing.
        assertNotSame(second, third);
        assertEquals("Rate us", ((TextView) third.findViewById(R.id.yes)).getText().toString());
        third.findViewById(R.id.yes).performClick();
        assertFalse(third.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // After yes, the fourth start builds no dialog, so the latest one is still the third.
        assertEquals(third, ShadowDialog.getLatestDialog());
    }

    /**
     * Sends a down and then an up event, the pair a real back press produces.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Searches depth-first and returns the first NA_ClockView found, or null. The caller assumes
     * one exists, since a null would throw at getMeasuredWidth.
     */
    private static NA_ClockView findClock(View view) {
        if (view instanceof NA_ClockView) {
            return (NA_ClockView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NA_ClockView clock = findClock(((ViewGroup) view).getChildAt(i));
                if (clock != null) {
                    return clock;
                }
            }
        }
        return null;
    }
}
