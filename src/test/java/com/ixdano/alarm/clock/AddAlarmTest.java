/*
 * Drives the add and edit screens through Robolectric, which records the activities a screen
 * starts but does not launch them, so each test takes the recorded intent and builds the next
 * activity from it with open. Results from the repeat screen and back to MainActivity are handed
 * over by hand with receiveResult; the remind screen is left by pausing and resuming the add
 * screen's controller. The assertions read the screen, the alarms AlarmDao stores and the
 * AlarmManager alarm kept for an alarm id, so each test checks all three together. The store
 * starts with three alarms, so a new one makes four and is stored first.
 */
package com.ixdano.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;
import com.pameyla.alarm.clock.R;
import com.tooltem.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.Set;

/** Adding and editing an alarm: time, days, repeat presets, ring and snooze delay. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmTest {

    /**
     * Without a media info provider the shadow MediaPlayer rejects any data source it is given;
     * this one accepts every source and reports a 1000 ms duration with no preparation delay, so
     * ring previews can play.
     */
    @Before
    public void registerMedia() {
        // As the host, the test tells the player what it may play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void newAlarmIsStoredScheduledAndListedFirst() {
        // The controller is kept, not just the activity, so MainActivity can later be stopped and
        // restarted as the system would do around the add screen.
        ActivityController<MainActivity> mainController = AppTestSupport.startMain();
        MainActivity main = mainController.get();
        // Read before the add screen opens, so the minute shown there may already be one later;
        // the check below allows for that.
        int[] before = DateUtils.getCurrentHourMinute();
        AppTestSupport.findByText(main.getWindow().getDecorView(), "Add").performClick();
        ActivityController<Add_alarmActivity> addController = open(main, Add_alarmActivity.class);
        // MainActivity is paused and stopped because the add screen covers it; the restart further
        // down then runs its start path, which reloads the list.
        mainController.pause().stop();
        Add_alarmActivity add = addController.get();
        assertEquals("New alarm", text(add, R.id.add_alarm_title));

        WheelView hour = add.findViewById(R.id.add_picker_hour);
        WheelView minute = add.findViewById(R.id.add_picker_minute);
        // The hour wheel shows 0 as "24" and every other hour with two digits, for example 5 as
        // "05" and 13 as "13".
        assertEquals(before[0] == 0 ? "24" : two(before[0]), AppTestSupport.middleText(hour));
        int shownMinute = Integer.parseInt(AppTestSupport.middleText(minute));
        // The shown minute is the captured one or the next, wrapping at the hour: a captured 59
        // accepts 59 or (59 + 1) % 60 = 0.
        assertTrue(shownMinute == before[1] || shownMinute == (before[1] + 1) % 60);

        // Hour 13 lights PM and hour 07 lights AM: the lit label has colour A1 and the other A3.
        AppTestSupport.tapUntil(hour, "13");
        assertHighlighted(add, R.id.add_alarm_PM, R.id.add_alarm_AM);
        AppTestSupport.tapUntil(hour, "07");
        assertHighlighted(add, R.id.add_alarm_AM, R.id.add_alarm_PM);
        AppTestSupport.tapUntil(minute, "15");
        // day_1 and day_3 become Monday and Wednesday, which buildRepeatDays later gives as the
        // Calendar numbers "2,4," and the list row as "Mon Wed".
        add.findViewById(R.id.day_1).performClick();
        add.findViewById(R.id.day_3).performClick();
        add.findViewById(R.id.add_vibrate_switch).performClick();
        pickRemind(addController, R.id.remind_ten_whole);
        // Row 0 is the bundled tone "Sweet morning"; with OK it is stored at ring position 0.
        pickRing(addController, 0, R.id.ring_yes);
        ((SeekBar) add.findViewById(R.id.add_volume_bar)).setProgress(4);
        add.findViewById(R.id.add_alarm_finish).performClick();
        assertTrue(add.isFinishing());

        List<Alarm> stored = AlarmDao.loadAll(add);
        // Three seeded alarms plus the new one; the new one comes first in loadAll.
        assertEquals(4, stored.size());
        Alarm alarm = stored.get(0);
        assertEquals(7, alarm.hour);
        assertEquals(15, alarm.minute);
        assertEquals("2,4,", AlarmScheduler.buildRepeatDays(alarm));
        assertTrue(alarm.enable);
        assertTrue(alarm.vibrate);
        assertEquals(10, alarm.remind);
        assertEquals(0, alarm.ringPosition);
        assertEquals("Sweet morning", alarm.ring);
        assertEquals(4, alarm.volume);
        // The AlarmManager alarm for the new id fires at the time nextTriggerTime gives for 07:15
        // on Monday and Wednesday, so Finish both stores and schedules.
        assertEquals(AlarmScheduler.nextTriggerTime(7, 15, "2,4,"), AppTestSupport.ringAlarmFor(alarm.id).triggerAtTime);

        // Threads alive before the restart, so joinNewThreads waits only for those the restart
        // starts.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        mainController.restart().start().resume();
        ListView list = AppTestSupport.list(main);
        // Until the main thread hands the reload on, the list and its adapter agree on the count.
        AppTestSupport.joinNewThreads(running);
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The reload lands later; the first row then shows 12-hour time, the chosen days and "on".
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("07:15 AM Mon Wed on", AppTestSupport.rowText(list, 0));
    }

    /**
     * A day is toggled so there is an unsaved change; Back must still finish with RESULT_CANCELED
     * and leave the store at three alarms.
     */
    @Test
    public void backStoresNothing() {
        MainActivity main = AppTestSupport.startMain().get();
        AppTestSupport.findByText(main.getWindow().getDecorView(), "Add").performClick();
        Add_alarmActivity add = open(main, Add_alarmActivity.class).get();
        add.findViewById(R.id.day_2).performClick();
        add.findViewById(R.id.add_alarm_back).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertEquals(3, AlarmDao.loadAll(add).size());
    }

    @Test
    public void tappingARowEditsThatAlarm() {
        ActivityController<MainActivity> mainController = AppTestSupport.startMain();
        MainActivity main = mainController.get();
        ListView list = AppTestSupport.list(main);
        // Row 1 is the seeded alarm at 08:00 repeating on weekdays; its id must survive the edit.
        Alarm ordinary = (Alarm) list.getAdapter().getItem(1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.id_alarm_list_whole).performClick();
        // peek leaves the intent queued so open can still take it, while the copy kept here is
        // what receiveResult matches at the end.
        Intent editIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Add_alarmActivity edit = open(main, Add_alarmActivity.class).get();

        assertEquals("Edit alarm", text(edit, R.id.add_alarm_title));
        WheelView hour = edit.findViewById(R.id.add_picker_hour);
        assertEquals("08", AppTestSupport.middleText(hour));
        assertEquals("00", AppTestSupport.middleText(edit.findViewById(R.id.add_picker_minute)));
        // Chosen days are drawn white: Monday (day_1) and Friday (day_5) are on, Sunday (day_7) is
        // not.
        int white = ContextCompat.getColor(edit, R.color.white);
        assertEquals(white, ((TextView) edit.findViewById(R.id.day_1)).getCurrentTextColor());
        assertEquals(white, ((TextView) edit.findViewById(R.id.day_5)).getCurrentTextColor());
        assertFalse(white == ((TextView) edit.findViewById(R.id.day_7)).getCurrentTextColor());

        AppTestSupport.tapUntil(hour, "09");
        edit.findViewById(R.id.add_alarm_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        List<Alarm> stored = AlarmDao.loadAll(edit);
        assertEquals(3, stored.size());
        // The edit keeps the id and its place at index 1 and adds no row, so the count stays
        // three.
        assertEquals(ordinary.id, stored.get(1).id);
        assertEquals(9, stored.get(1).hour);
        // Moving the hour to 09 reschedules the same id for 09:00 on the weekday numbers
        // "2,3,4,5,6,".
        assertEquals(AlarmScheduler.nextTriggerTime(9, 0, "2,3,4,5,6,"), AppTestSupport.ringAlarmFor(ordinary.id).triggerAtTime);

        // Only once MainActivity gets RESULT_OK does its list show the new time in row 1.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        AppTestSupport.waitUntil(() -> AppTestSupport.rowText(list, 1).startsWith("09:00"));
    }

    @Test
    public void repeatPresetsSetTheDayLabels() {
        // Opened with 1 and no alarm, the screen starts from a new alarm's defaults, which repeat
        // on week days.
        Add_alarmActivity add = Robolectric.buildActivity(Add_alarmActivity.class,
                Add_alarmActivity.newIntent(AppTestSupport.context(), 1, null)).setup().get();
        int[] presets = {R.id.id_repeat_once_whole, R.id.id_repeat_weekday_whole, R.id.id_repeat_everyday_whole, R.id.id_repeat_weekend_whole};
        int[] marks = {R.id.id_repeat_once_icon, R.id.id_repeat_weekday_icon, R.id.id_repeat_everyday_icon, R.id.id_repeat_weekend_icon};
        // Each entry is the text of the white day labels, each followed by a space; "Once" lights
        // none, so the entry is empty.
        String[] expected = {"", "Mon Tue Wed Thu Fri ", "Mon Tue Wed Thu Fri Sat Sun ", "Sat Sun "};
        String[] repeatText = {"Once", "Week day", "Every day", "Weekend"};
        int[] days = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
        int white = ContextCompat.getColor(add, R.color.white);
        for (int i = 0; i < presets.length; i++) {
            add.findViewById(R.id.id_add_repeat_whole).performClick();
            // Peeked, not taken, so open below can still take the same intent and the copy can
            // route the result back.
            Intent repeatIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
            AlarmRepeatActivity repeat = open(add, AlarmRepeatActivity.class).get();
            // The screen marks the current choice: the new alarm's "Week day", then the last preset.
            assertEquals(View.VISIBLE, repeat.findViewById(marks[i == 0 ? 1 : i - 1]).getVisibility());
            repeat.findViewById(presets[i]).performClick();
            assertTrue(repeat.isFinishing());
            // The repeat screen's own result code and data are given to the add screen as the
            // system would on return.
            shadowOf(add).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());

            StringBuilder selected = new StringBuilder();
            for (int day : days) {
                TextView label = add.findViewById(day);
                if (label.getCurrentTextColor() == white) {
                    selected.append(label.getText()).append(' ');
                }
            }
            assertEquals(expected[i], selected.toString());
            // A fresh builder's buildCurrent carries the repeat text just chosen, so that choice
            // is kept outside any single builder instance.
            assertEquals(repeatText[i], new AlarmBuilder().buildCurrent(0).repeat);
        }
    }

    @Test
    public void ringDialogPreviewsAndPicksTheBundledTone() {
        Alarm seeded = new AlarmBuilder().withName("old").withEnable(true).withHour(5).withMinute(30)
                .withRingPosition(1).withRing("Old tone").withVolume(5).withRemind(3).build(0);
        AlarmDao.insert(AppTestSupport.context(), seeded);
        // A newly inserted alarm is first in loadAll.
        Alarm stored = AlarmDao.loadAll(AppTestSupport.context()).get(0);
        assertEquals("Old tone", stored.ring);

        // Cancel after previewing row 0 keeps "Old tone" at position 1; OK on the same row then
        // switches to "Sweet morning" at position 0.
        Alarm kept = editRing(stored, R.id.no, "Old tone", 1);
        editRing(kept, R.id.ring_yes, "Sweet morning", 0);
    }

    /**
     * Edits the alarm, taps the bundled tone in the ring dialog and closes it with the button; the
     * screen then shows, and Finish stores, the ring expected. Returns the stored alarm.
     */
    private static Alarm editRing(Alarm alarm, int button, String ring, int position) {
        ActivityController<Add_alarmActivity> controller = Robolectric.buildActivity(Add_alarmActivity.class,
                Add_alarmActivity.newIntent(AppTestSupport.context(), 2, alarm)).setup();
        // Opened with 2 and an alarm, the screen shows that alarm's ring before anything is
        // tapped.
        assertEquals(alarm.ring, text(controller.get(), R.id.id_add_ring_content));
        pickRing(controller, 0, button);
        assertEquals(ring, text(controller.get(), R.id.id_add_ring_content));
        controller.get().findViewById(R.id.add_alarm_finish).performClick();
        // The edited alarm stays first in the store, as the only one inserted.
        Alarm saved = AlarmDao.loadAll(AppTestSupport.context()).get(0);
        assertEquals(ring, saved.ring);
        assertEquals(position, saved.ringPosition);
        return saved;
    }

    @Test
    public void remindScreenHighlightsTheCurrentDelayAndSetsANewOne() {
        ActivityController<Add_alarmActivity> controller = Robolectric.buildActivity(Add_alarmActivity.class,
                Add_alarmActivity.newIntent(AppTestSupport.context(), 1, null)).setup();
        // A new alarm starts with a three-minute snooze delay.
        assertEquals("Three minutes", text(controller.get(), R.id.id_add_remind_content));
        AlarmRemind remind = pickRemind(controller, R.id.remind_twenty_whole);
        // The remind screen marks the delay the add screen held when it opened: three minutes
        // first, then twenty after the first pick.
        assertMarked(remind, R.id.remind_three_text, R.id.remind_three_image);
        assertEquals("Twenty minutes", text(controller.get(), R.id.id_add_remind_content));

        AlarmRemind again = pickRemind(controller, R.id.remind_half_whole);
        assertMarked(again, R.id.remind_twenty_text, R.id.remind_twenty_image);
        assertEquals("Half an hour", text(controller.get(), R.id.id_add_remind_content));
    }

    /** Opens the remind screen from the add screen, taps a row and comes back; returns the remind screen. */
    private static AlarmRemind pickRemind(ActivityController<Add_alarmActivity> addController, int row) {
        Add_alarmActivity add = addController.get();
        add.findViewById(R.id.add_remind_whole).performClick();
        ActivityController<AlarmRemind> remindController = open(add, AlarmRemind.class);
        // No result is handed back by hand here; the caller still sees the new delay once the add
        // screen resumes.
        addController.pause();
        AlarmRemind remind = remindController.get();
        remind.findViewById(row).performClick();
        assertTrue(remind.isFinishing());
        addController.resume();
        return remind;
    }

    /**
     * Opens the ring dialog from the add screen, taps a row and checks its mark. With OK the 3 s
     * preview runs out first; Cancel is tapped while it still plays. Both stop it and close the dialog.
     */
    private static void pickRing(ActivityController<Add_alarmActivity> addController, int row, int button) {
        addController.get().findViewById(R.id.id_add_ring_whole).performClick();
        // Running the main looper lets the dialog that the tap shows be created before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.alarm_alarm_list);
        // A RecyclerView creates no view holders until measured and laid out, so the dialog's list
        // gets a 480 by 600 pass by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // Row 0 is always the bundled tone, whichever row is tapped.
        assertEquals("Sweet morning", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ring_list_text)).getText().toString());

        // Tapping a row starts a preview of its tone.
        item.findViewById(R.id.id_ring_item).performClick();
        assertTrue(AppTestSupport.player().isPlaying());
        // After the looper runs, a new layout pass rebinds the rows so the tapped row shows the
        // chosen mark.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 600);
        ImageView mark = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ring_list_image);
        assertEquals(R.mipmap.add_alarm_dialog_p, shadowOf(mark.getDrawable()).getCreatedFromResId());
        if (button == R.id.ring_yes) {
            // The preview stops by itself after 3 seconds and releases its player, so none is
            // left.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(AppTestSupport.player());
        }

        dialog.findViewById(button).performClick();
        // Either button leaves no player and closes the dialog, whether the preview had ended or
        // not.
        assertNull(AppTestSupport.player());
        assertFalse(dialog.isShowing());
        // Gives the add screen its window focus back, as closing the dialog does on a device.
        addController.windowFocusChanged(true);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Takes the intent off the recorded queue, so a caller that also needs it for
        // receiveResult must peek before calling open.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The "on" label must be colour A1 and the "off" label A3.
     */
    private static void assertHighlighted(Activity activity, int on, int off) {
        assertEquals(ContextCompat.getColor(activity, R.color.A1), ((TextView) activity.findViewById(on)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.A3), ((TextView) activity.findViewById(off)).getCurrentTextColor());
    }

    /**
     * A marked row has its text in A3 and the dialog check image.
     */
    private static void assertMarked(Activity activity, int textId, int imageId) {
        assertEquals(ContextCompat.getColor(activity, R.color.A3), ((TextView) activity.findViewById(textId)).getCurrentTextColor());
        assertEquals(R.mipmap.add_alarm_dialog_p, shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    private static String two(int value) {
        return (value < 10 ? "0" : "") + value;
    }
}
