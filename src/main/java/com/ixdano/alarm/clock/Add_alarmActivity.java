/*
 * Screen for creating a new alarm or editing an existing one, chosen by the type extra (1 add, 2
 * edit). onCreate fills a CurrentAlarm held in settings, either with defaults and the current time
 * or by copying every field of the passed Alarm, then binds the views and draws them from it.
 * Wheel listeners, day toggles, the vibrate switch, the volume bar and replies from the repeat
 * screen all write straight into settings and restyle the matching views. The finish button stores
 * settings through AlarmDao, inserting or updating by mode, schedules it when enabled, returns
 * RESULT_OK and closes.
 */
package com.ixdano.alarm.clock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.View.RingDialogFragment;
import com.ixdano.alarm.clock.View.TimePickerAdapter;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.model.CurrentAlarm;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.schedule.AlarmScheduler;
import com.tooltem.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/*
* 添加闹钟
* */

public class Add_alarmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read back in onCreate: EXTRA_TYPE selects the mode, and EXTRA_ALARM carries the
     * Alarm to edit.
     */
    private static final String EXTRA_TYPE = "type";//类型
    private static final String EXTRA_ALARM = "alarm_clock";
    private LinearLayout navigationView;
    private TextView amText;
    private TextView pmText;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView day1Text;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;
    private TextView day7Text;
    private ImageView repeatWhole;
    private RelativeLayout ringWhole;
    private TextView ringContent;
    private AppCompatSeekBar volumeBar;
    private ImageView vibrateSwitch;
    private View bottomView;
    private RelativeLayout remindWhole;
    private TextView remindContent;

    /**
     * Working copy of the alarm. Every control takes its initial state from it and writes changes
     * back to it, and the finish button saves it as it stands.
     */
    private CurrentAlarm settings;
    /**
     * Current time as [hour, minute], filled only in add mode to seed the wheels.
     */
    private int[] defaultTime;
    /**
     * 1 for add, 2 for edit, as passed to newIntent. It decides the title, the wheel setup and
     * whether finish inserts or updates.
     */
    private int mode;

    public static Intent newIntent(Context context, int type, Alarm alarm) {
        Intent intent = new Intent(context, Add_alarmActivity.class);
        // Add mode never reads the alarm extra, so callers adding an alarm may pass null for it.
        intent.putExtra(EXTRA_TYPE, type);//类型分为和编辑,1为添加，2为编辑
        intent.putExtra(EXTRA_ALARM, alarm);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm);

        mode = getIntent().getIntExtra(EXTRA_TYPE, 0);

        TextView title = (TextView) findViewById(R.id.add_alarm_title);
        if (mode == 1) {
            // Add mode: a new alarm, enabled at the current hour and minute. No weekday is
            // selected, the first ring is used, volume is 7 (the bar's maximum), vibrate is off,
            // and remind is 3, which remindLabel shows as "Three minutes".
            settings = new AlarmBuilder().buildCurrent(0);

            defaultTime = DateUtils.getCurrentHourMinute();
            settings.setEnable(true);
            settings.setHour(defaultTime[0]);//小时
            settings.setMinute(defaultTime[1]);//分
            settings.setRepeat("Week day");
            settings.setSunday(false);
            settings.setMonday(false);
            settings.setTuesday(false);
            settings.setWednesday(false);
            settings.setThursday(false);
            settings.setFriday(false);
            settings.setSaturday(false);
            settings.setRingPosition(0);
            settings.setRing("Sweet morning");
            settings.setVolume(7);
            settings.setVibrate(false);//设置震动
            settings.setRemind(3);
            title.setText(R.string.alarm_new);
        } else if (mode == 2) {
            // Edit mode copies every field of the passed Alarm, including its id, so the later
            // AlarmDao.update and scheduling act on the same stored alarm.
            Alarm alarm = getIntent().getParcelableExtra(EXTRA_ALARM);

            settings = new AlarmBuilder().buildCurrent(0);
            settings.setId(alarm.id);
            settings.setName(alarm.name);
            settings.setEnable(alarm.enable);
            settings.setHour(alarm.hour);//小时
            settings.setMinute(alarm.minute);//分
            settings.setRepeat(alarm.repeat);
            settings.setSunday(alarm.sunday);
            settings.setMonday(alarm.monday);
            settings.setTuesday(alarm.tuesday);
            settings.setWednesday(alarm.wednesday);
            settings.setThursday(alarm.thursday);
            settings.setFriday(alarm.friday);
            settings.setSaturday(alarm.saturday);
            settings.setRingPosition(alarm.ringPosition);
            settings.setRing(alarm.ring);
            settings.setVolume(alarm.volume);
            settings.setVibrate(alarm.vibrate);
            settings.setRemind(alarm.remind);
            title.setText(R.string.alarm_edit);
        }



        // The view returned by com.android.client.b.a for "bottom" is kept in bottomView. When
        // present it becomes the only child of this container; when absent the container is given
        // a fixed height instead.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.add_alarm_scroll_bottom_linnerlayout);
        if (bottomView == null) {
            bottomView = com.android.client.b.a("bottom");
        }
        if (bottomView != null) {
            // A view can have only one parent, so any earlier parent is emptied first. Without
            // this, addView would throw IllegalStateException.
            if (bottomView.getParent() != null) {
                ((ViewGroup) bottomView.getParent()).removeAllViews();
            }
            linearLayout.removeAllViews();
            linearLayout.addView(bottomView);
        } else {
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            // Layout params heights are in pixels, so this is 50 px whatever the screen density.
            layoutParams.height = 50;
            linearLayout.setLayoutParams(layoutParams);
        }

        navigationView = (LinearLayout) findViewById(R.id.add_alarm_navigationView);

        // The AM/PM labels must be found before setupWheels, which colors them from settings.hour.
        amText = (TextView) findViewById(R.id.add_alarm_AM);
        pmText = (TextView) findViewById(R.id.add_alarm_PM);
        hourWheel = (WheelView) findViewById(R.id.add_picker_hour);
        minuteWheel = (WheelView) findViewById(R.id.add_picker_minute);

        //设置样式
        setupWheels(mode);

        // day_1 to day_7 stand for Monday through Sunday, as refreshViews and onClick pair them.
        day1Text = (TextView) findViewById(R.id.day_1);
        day2Text = (TextView) findViewById(R.id.day_2);
        day3Text = (TextView) findViewById(R.id.day_3);
        day4Text = (TextView) findViewById(R.id.day_4);
        day5Text = (TextView) findViewById(R.id.day_5);
        day6Text = (TextView) findViewById(R.id.day_6);
        day7Text = (TextView) findViewById(R.id.day_7);

        repeatWhole = (ImageView) findViewById(R.id.id_add_repeat_whole);
        ringWhole = (RelativeLayout) findViewById(R.id.id_add_ring_whole);
        volumeBar = (AppCompatSeekBar) findViewById(R.id.add_volume_bar);
        remindWhole = (RelativeLayout) findViewById(R.id.add_remind_whole);

        ringContent = (TextView) findViewById(R.id.id_add_ring_content);
        vibrateSwitch = (ImageView) findViewById(R.id.add_vibrate_switch);
        remindContent = (TextView) findViewById(R.id.id_add_remind_content);

        // Runs only after settings is built and every view it touches is found; it draws the day
        // marks, ring name, volume and vibrate icon.
        refreshViews();

        Button backButton = (Button) findViewById(R.id.add_alarm_back);
        Button finishButton = (Button) findViewById(R.id.add_alarm_finish);


        // These views share this activity's onClick, which dispatches on view id. The back button,
        // vibrate switch and volume bar have their own listeners.
        day1Text.setOnClickListener(this);
        day2Text.setOnClickListener(this);
        day3Text.setOnClickListener(this);
        day4Text.setOnClickListener(this);
        day5Text.setOnClickListener(this);
        day6Text.setOnClickListener(this);
        day7Text.setOnClickListener(this);
        repeatWhole.setOnClickListener(this);
        remindWhole.setOnClickListener(this);
        ringWhole.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Flips settings.vibrate and swaps the icon; the _p image marks vibrate on, the same rule
        // refreshViews uses.
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.vibrate) {
                    settings.vibrate = false;
                    vibrateSwitch.setImageResource(R.mipmap.add_alarm_shake);
                } else {
                    settings.vibrate = true;
                    vibrateSwitch.setImageResource(R.mipmap.add_alarm_shake_p);
                }
            }
        });

        // Registered after refreshViews, so the initial setProgress does not reach it. After that,
        // every progress change in 0..7 is copied to settings.volume.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        /*
        *返回
        * */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving: changes in settings are dropped and no result is set, so
                // the caller receives RESULT_CANCELED.
                com.android.client.b.b("full");

                finish();
            }
        });

    }

    /**
     * Both wheels get 3 visible rows, looping, the same style and the same adapter. Each is
     * positioned at settings.hour or settings.minute, and its listener writes the selected index
     * back into settings. The wheel index is the stored value: minute index i shows i, hour index
     * 0 shows "24", and indices 1..23 show themselves.
     */
    private void setupWheels(int mode) {
        //字体
        Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        //色
        WheelView.d normalStyle = new WheelView.d();
        normalStyle.c = ContextCompat.getColor(Add_alarmActivity.this, R.color.A4);
        normalStyle.g = 0.5f;
        normalStyle.d = ContextCompat.getColor(Add_alarmActivity.this, R.color.A3);
        normalStyle.e = 40;
        normalStyle.f = 60;
        hourWheel.setWheelSize(3);//设置滚轮显示的个数:3个
        minuteWheel.setWheelSize(3);
        hourWheel.setStyle(normalStyle);
        minuteWheel.setStyle(normalStyle);
        //数据
        hourWheel.setWheelData(buildHours(24));
        minuteWheel.setWheelData(buildMinutes());
        //是否可循环滚动
        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);
        //设置时针样式
        hourWheel.setWheelAdapter(new TimePickerAdapter(this, 1));
        minuteWheel.setWheelAdapter(new TimePickerAdapter(this, 1));
        //设置分针
        minuteWheel.setListViewSelection(settings.minute);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.b() {
            @Override
            public void a(int position, Object o) {
                //分钟
                settings.minute = position;
            }
        });
        if (mode == 1) {
            hourWheel.setListViewSelection(settings.hour);
            //给滚轮样式上色
            if (settings.hour < 12) {
                amText.setTextColor(getResources().getColor(R.color.A1));
                pmText.setTextColor(getResources().getColor(R.color.A3));
            } else {
                amText.setTextColor(getResources().getColor(R.color.A3));
                pmText.setTextColor(getResources().getColor(R.color.A1));

            }

            hourWheel.setOnWheelItemSelectedListener(new WheelView.b() {
                @Override
                public void a(int position, Object o) {
                    // Stores the raw position, so choosing the "24" row saves hour 0 and the AM/PM
                    // coloring is recomputed on every selection.
                    settings.hour = position;
                    //对时间进行判断并进行样式改变
                    if (settings.hour < 12) {
                        amText.setTextColor(getResources().getColor(R.color.A1));
                        pmText.setTextColor(getResources().getColor(R.color.A3));
                    } else {
                        amText.setTextColor(getResources().getColor(R.color.A3));
                        pmText.setTextColor(getResources().getColor(R.color.A1));

                    }
                }
            });
        } else {
            // Edit mode positions the hour wheel at the copied alarm's hour and applies the same
            // AM/PM coloring rule, both at start and on each selection.
            hourWheel.setListViewSelection(settings.hour);
            if (settings.hour < 12) {
                amText.setTextColor(getResources().getColor(R.color.A1));
                pmText.setTextColor(getResources().getColor(R.color.A3));
            } else {
                amText.setTextColor(getResources().getColor(R.color.A3));
                pmText.setTextColor(getResources().getColor(R.color.A1));

            }

            hourWheel.setOnWheelItemSelectedListener(new WheelView.b() {
                @Override
                public void a(int position, Object o) {
                    settings.hour = position;
                    if (settings.hour < 12) {
                        amText.setTextColor(getResources().getColor(R.color.A1));
                        pmText.setTextColor(getResources().getColor(R.color.A3));
                    } else {
                        amText.setTextColor(getResources().getColor(R.color.A3));
                        pmText.setTextColor(getResources().getColor(R.color.A1));
                    }
                }
            });
        }
    }


    /*设置选择的时间*/
    private void refreshViews() {

        // day7Text is Sunday and day1Text Monday, so the view numbering does not follow the
        // Sunday-first order of the settings fields.
        styleDay(day7Text, settings.sunday);
        styleDay(day1Text, settings.monday);
        styleDay(day2Text, settings.tuesday);
        styleDay(day3Text, settings.wednesday);
        styleDay(day4Text, settings.thursday);
        styleDay(day5Text, settings.friday);
        styleDay(day6Text, settings.saturday);

        ringContent.setText(settings.ring);
        // A max of 7 gives the bar eight positions, 0..7; SeekBar clamps any stored volume outside
        // that range.
        volumeBar.setMax(7);//设置seekbar的最大值为7
        volumeBar.setProgress(settings.volume);//设置seekbar的初始值
        vibrateSwitch.setImageResource((settings.vibrate) ? (R.mipmap.add_alarm_shake_p) : (R.mipmap.add_alarm_shake));

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.day_1:
                // Each day cell flips its flag, writes the new value through the setter and
                // restyles only that cell; tapping Monday twice returns it to unselected.
                settings.monday = !settings.monday;
                settings.setMonday(settings.monday);
                styleDay(day1Text, settings.monday);
                break;
            case R.id.day_2:
                settings.tuesday = !settings.tuesday;
                settings.setTuesday(settings.tuesday);
                styleDay(day2Text, settings.tuesday);
                break;
            case R.id.day_3:
                settings.wednesday = !settings.wednesday;
                settings.setWednesday(settings.wednesday);
                styleDay(day3Text, settings.wednesday);
                break;
            case R.id.day_4:
                settings.thursday = !settings.thursday;
                settings.setThursday(settings.thursday);
                styleDay(day4Text, settings.thursday);
                break;
            case R.id.day_5:
                settings.friday = !settings.friday;
                settings.setFriday(settings.friday);
                styleDay(day5Text, settings.friday);
                break;
            case R.id.day_6:
                settings.saturday = !settings.saturday;
                settings.setSaturday(settings.saturday);
                styleDay(day6Text, settings.saturday);
                break;
            case R.id.day_7:
                settings.sunday = !settings.sunday;
                settings.setSunday(settings.sunday);
                styleDay(day7Text, settings.sunday);
                break;
            case R.id.id_add_repeat_whole://重复闹钟
                // Request code 1. The reply is handled in onActivityResult, which checks the
                // result code rather than this request code.
                Intent intent = AlarmRepeatActivity.createIntent(this);
                startActivityForResult(intent, 1);
                break;
            case R.id.id_add_ring_whole://铃声
                // Showing this dialog does not pause the activity, so onResume does not run when
                // it closes. The ring label is refreshed in onWindowFocusChanged instead.
                RingDialogFragment ringDialogFragment = new RingDialogFragment();
                ringDialogFragment.show(getSupportFragmentManager(), "ring");
                com.android.client.b.a("选择铃声", "点击次数", "", 1);
                break;
            case R.id.add_remind_whole:
                // Started without a result; when this screen comes back, onResume re-reads
                // settings.remind into the label.
                Intent i = new Intent(this, AlarmRemind.class);
                startActivity(i);
                com.android.client.b.a("选择提醒时间", "点击次数", "", 1);
                break;
            case R.id.add_alarm_finish:
                // Add mode inserts settings, then schedules element 0 of the freshly loaded alarm
                // list rather than settings itself. Edit mode updates in place and schedules
                // settings, which already carries the stored id. A disabled alarm is saved but not
                // scheduled.
                if (mode == 1) {
                    AlarmDao.insert(this, settings);
                    Alarm alarm = AlarmDao.loadAll(this).get(0);
                    if (settings.enable) {
                        AlarmScheduler.schedule(getApplicationContext(), alarm);
                    }
                } else if (mode == 2) {
                    AlarmDao.update(this, settings);
                    if (settings.enable) {
                        AlarmScheduler.schedule(getApplicationContext(), settings);
                    }
                }
                com.android.client.b.b("full");
                // RESULT_OK tells the caller a save happened, unlike the back button, which sets
                // no result.
                setResult(RESULT_OK);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and each time the activity returns to the foreground, such as after
        // the remind screen closes, so both labels follow settings.
        ringContent.setText(settings.ring);
        remindContent.setText(remindLabel(settings.remind));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Acts only on gaining focus, which also happens when a dialog over this window is
        // dismissed.
        if (hasFocus) {
            ringContent.setText(settings.ring);
        }
    }


    //接受从其它页面传来的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The repeat screen's reply is recognised by result code 1, not RESULT_OK. Any other code,
        // including RESULT_CANCELED from a back press, leaves the days untouched.
        if (resultCode == 1) {
            int result = data.getExtras().getInt("result");
            Log.e("repeat result", ":" + result);

            // Presets: 1 is Monday to Friday, 2 every day, 3 Saturday and Sunday, 4 none. Any
            // other value changes no flag, but the cells are still redrawn below.
            switch (result) {
                case 1:
                    settings.setMonday(true);
                    settings.setTuesday(true);
                    settings.setWednesday(true);
                    settings.setThursday(true);
                    settings.setFriday(true);
                    settings.setSaturday(false);
                    settings.setSunday(false);
                    break;
                case 2:
                    settings.setMonday(true);
                    settings.setTuesday(true);
                    settings.setWednesday(true);
                    settings.setThursday(true);
                    settings.setFriday(true);
                    settings.setSaturday(true);
                    settings.setSunday(true);
                    break;
                case 3:
                    settings.setMonday(false);
                    settings.setTuesday(false);
                    settings.setWednesday(false);
                    settings.setThursday(false);
                    settings.setFriday(false);
                    settings.setSaturday(true);
                    settings.setSunday(true);
                    break;
                case 4:
                    settings.setMonday(false);
                    settings.setTuesday(false);
                    settings.setWednesday(false);
                    settings.setThursday(false);
                    settings.setFriday(false);
                    settings.setSaturday(false);
                    settings.setSunday(false);
                    break;
            }

            // All seven cells are redrawn because a preset can change any of them.
            styleDay(day1Text, settings.monday);
            styleDay(day2Text, settings.tuesday);
            styleDay(day3Text, settings.wednesday);
            styleDay(day4Text, settings.thursday);
            styleDay(day5Text, settings.friday);
            styleDay(day6Text, settings.saturday);
            styleDay(day7Text, settings.sunday);
        }
    }

    /**
     * Selected days get white text on the selection image. Unselected days get black text, and
     * background resource 0 removes the background.
     */
    private void styleDay(TextView dayText, boolean dayEnable) {
        if (dayEnable) {
            dayText.setTextColor(getResources().getColor(R.color.white));
            dayText.setBackgroundResource(R.mipmap.add_alarm_selected);
        } else {
            dayText.setTextColor(getResources().getColor(R.color.black));
            dayText.setBackgroundResource(0);
        }
    }

    /**
     * For maxValue 24 the list is "24", "01" .. "23", so midnight shows as 24 at index 0. For any
     * other maxValue it runs "00" up to maxValue-1. Values under 10 get a leading zero, e.g. 5
     * becomes "05".
     */
    private List<String> buildHours(int maxValue) {
        List<String> wheelData = new ArrayList<>();
        int startTime = 0;
        if (maxValue == 24) {
            wheelData.add("24");
            startTime = 1;
        }
        for (int i = startTime; i < maxValue; i++) {
            wheelData.add((i < 10 ? "0" : "") + i);
        }

        return wheelData;
    }

    /**
     * Builds "00" .. "59", so each index equals its minute.
     */
    private List<String> buildMinutes() {
        List<String> wheelData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            wheelData.add((i < 10 ? "0" : "") + i);
        }

        return wheelData;
    }

    /**
     * Only remind values 3, 5, 10, 20 and 30 have texts, e.g. 10 gives "Ten minutes". Any other
     * value yields an empty string, which leaves the label blank.
     */
    private String remindLabel(int remind) {
        String label = "";
        if (remind == 3) {
            label = "Three minutes";
        } else if (remind == 5) {
            label = "Five minutes";
        } else if (remind == 10) {
            label = "Ten minutes";
        } else if (remind == 20) {
            label = "Twenty minutes";
        } else if (remind == 30) {
            label = "Half an hour";
        }
        return label;
    }


}
