/*
 * Main screen: lists stored alarms, shows a live clock and date, and keeps a countdown to the
 * nearest enabled alarm. onCreate creates three default alarms on first run, loads the list from
 * AlarmDao and starts a one-second clock Timer. It then builds the adapter, whose item taps open
 * the edit and delete screens for a result. List loads and countdown math run on short-lived
 * background threads, which assign the shared alarms and remainTime fields and then message a
 * main-thread Handler that updates the adapter. The minute tick only recomputes the countdown; the
 * custom broadcast, a later onStart and an OK result from a child screen all reload from storage.
 */
package com.ixdano.alarm.clock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.client.b;
import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.data.AlarmDao;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闹钟列表界面，作为主界面
 */
public class MainActivity extends BaseActivity {
    private ListView listView;
    private TextView timeView;//本地时间
    private TextView dateView;//日期

    //接收时间循环
    private BroadcastReceiver timeReceiver;
    private Timer clockTimer;

    /**
     * Read from the "alarm_init" preference "create_alarm"; false means the default alarms have
     * not been inserted yet.
     */
    private boolean alarmCreated;
    private SharedPreferences initPrefs;

    //闹钟列表数据
    private List<Alarm> alarms = new ArrayList<>();
    /**
     * Backed by the alarms list; refreshAlarms(true) and reloadAlarms hand it the newly loaded
     * list through setAlarms.
     */
    private com.ixdano.alarm.clock.View.ClockAdapter adapter;

    //倒计时
    private int[] remainTime;

    /**
     * Main-thread Handler created in initReceivers; the loader thread started in onCreate sends
     * what == 0 to it.
     */
    private Handler handler;
    //程序退出对话框
    private AlertDialog dialog;
    //全局context
    private Context context;
    //用于判断刷新状态: 1 only between onCreate and the first onStart
    private int resumeState;
    /**
     * The "alarmclock" preferences, holding the launch counter "isComment" and the "isHasComment"
     * flag.
     */
    private SharedPreferences commentPrefs;
    /**
     * Launch count as read before this launch adds one to it.
     */
    private int commentCount;
    private boolean hasComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        timeView = (TextView) findViewById(R.id.alarm_simulate_time_view);
        dateView = (TextView) findViewById(R.id.alarm_simulate_date_view);
        context = this;
        // Makes the first onStart skip its reload, since onCreate already starts a load thread.
        resumeState = 1;
        initPrefs = getSharedPreferences("alarm_init", MODE_PRIVATE);
        alarmCreated = initPrefs.getBoolean("create_alarm", false);

        //初始化循环接收
        initReceivers();
        //检查评分提示
        checkCommentPrompt();
        //创建默认闹钟
        if (!alarmCreated) {
            // Runs only while the flag is false; committing true right after, synchronously, makes
            // later launches skip these inserts.
            addDefaultAlarms();
            SharedPreferences.Editor editor = initPrefs.edit();
            editor.putBoolean("create_alarm", true);
            editor.commit();
        }
        //初始化列表
        alarms = AlarmDao.loadAll(context);
        //启动时钟
        startClockTimer();

        listView = (ListView) findViewById(R.id.alarm_simulate_list_view);
        //初始化列表数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. handler already exists because initReceivers ran
                // earlier in onCreate, and its message is handled on the main looper only after
                // onCreate returns, by which point adapter has been assigned.
                alarms = AlarmDao.loadAll(context);
                remainTime = computeRemainTime();
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();

        adapter = new com.ixdano.alarm.clock.View.ClockAdapter(this, R.layout.clock_adpter_item, alarms);
        // Item taps open Add_alarmActivity in mode 2 with the alarm (request 2); long taps open
        // AlarmDelete with the alarm id (request 1).
        adapter.setItemListener(new com.ixdano.alarm.clock.View.ClockAdapter.ClockItemListener() {
            @Override
            public void onItemClick(Alarm alarm) {
                startActivityForResult(Add_alarmActivity.newIntent(context, 2, alarm), 2);
                b.a("闹钟列表","点击次数","",1);
            }

            @Override
            public void onItemLongClick(Alarm alarm) {
                startActivityForResult(AlarmDelete.newIntent(context, alarm.id), 1);
                b.a("闹钟列表","长点次数","",1);
            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        //首次启动时不刷新
        if (resumeState != 1) {
            reloadAlarms();
            refreshAlarms(true);
        } else {
            // From here on, every onStart reloads the list and recomputes the countdown.
            resumeState = 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock ticks and the broadcasts registered in onCreate end with this screen.
        clockTimer.cancel();
        unregisterReceiver(timeReceiver);
    }

    /*
    设置本地时间的变化
     */
    protected void startClockTimer() {
        // Fires immediately and then every 1000 ms on the Timer's own thread, until onDestroy
        // cancels it.
        clockTimer = new Timer();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, not the main looper's, so this check
                // passes and the view updates are posted to the main thread, where views may be
                // touched.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            timeView.setText(DateUtils.getCurrentTime());
                            dateView.setText(DateUtils.getCurrentDateText());
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Uses startActivity with mode 1 and no alarm, so onActivityResult is not called for this
     * screen; any refresh afterwards comes from onStart.
     */
    public void addClickListener(View view) {
        startActivity(Add_alarmActivity.newIntent(this, 1, null));
    }


    /**
     * Each chain sets the same full list of fields before build(0); of the three alarms, only the
     * 6:00 every-day one is disabled.
     */
    private void addDefaultAlarms() {
        AlarmBuilder alarmBuilder = new AlarmBuilder();
        Alarm alarm0 = alarmBuilder.withName("sport")
                .withEnable(false)
                .withHour(6)
                .withMinute(0)
                .withRepeat("Every day")
                .withSunday(true)
                .withMonday(true)
                .withTuesday(true)
                .withWednesday(true)
                .withThursday(true)
                .withFriday(true)
                .withSaturday(true)
                .withRingPosition(0)
                .withRing("Sweet morning")
                .withVolume(4)
                .withVibrate(true)
                .withRemind(3)
                .build(0);

        Alarm alarm1 = alarmBuilder.withName("ordinary")
                .withEnable(true)
                .withHour(8)
                .withMinute(0)
                .withRepeat("Week day")
                .withSunday(false)
                .withMonday(true)
                .withTuesday(true)
                .withWednesday(true)
                .withThursday(true)
                .withFriday(true)
                .withSaturday(false)
                .withRingPosition(0)
                .withRing("Sweet morning")
                .withVolume(7)
                .withVibrate(true)
                .withRemind(3)
                .build(0);

        Alarm alarm2 = alarmBuilder.withName("weekend")
                .withEnable(true)
                .withHour(19)
                .withMinute(0)
                .withRepeat("Weekend")
                .withSunday(true)
                .withMonday(false)
                .withTuesday(false)
                .withWednesday(false)
                .withThursday(false)
                .withFriday(false)
                .withSaturday(true)
                .withRingPosition(0)
                .withRing("Sweet morning")
                .withVolume(7)
                .withVibrate(true)
                .withRemind(3)
                .build(0);

        AlarmDao.insert(context, alarm2);
        AlarmDao.insert(context, alarm1);
        AlarmDao.insert(context, alarm0);

    }

    private void initReceivers() {
        // Starts alarms as an empty list; onCreate then replaces it with the AlarmDao load.
        alarms = new ArrayList<>();

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and keeps the countdown current without a reload;
        // the second, app-defined action triggers a full reload.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.ivy.alarmclock.REST_TIME");

        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    refreshAlarms(false);
                } else if (intent.getAction().equals("com.ivy.alarmclock.REST_TIME")) {
                    Log.d("TAG", "REST_TIME");
                    // Each call starts its own loader thread, so the list is read from storage
                    // twice and both threads post updates to the adapter.
                    refreshAlarms(true);//重新加载数据
                    reloadAlarms();
                }
            }
        };

        // Registered on this activity; onDestroy unregisters this same receiver object.
        context.registerReceiver(timeReceiver, intentFilter);

        // Created without a Looper argument while onCreate runs on the main thread, so its
        // messages are handled there; what == 0 refreshes the list view and starts
        // AlarmClockService.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    adapter.notifyDataSetChanged();
                    context.startService(new Intent(context, AlarmClockService.class));
                }
            }
        };
    }

    /**
     * Must be called on a thread with a Looper, because the no-argument Handler binds to the
     * calling thread. With reload true it also reloads the list from storage before computing the
     * countdown, and hands it to the adapter on that thread.
     */
    private void refreshAlarms(final boolean reload) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (reload) {
                        adapter.setAlarms(alarms);
                    }
                    onRefreshFinished();
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    alarms = AlarmDao.loadAll(context);
                }
                // Computed after the optional reload, so when reload is true the countdown uses
                // the freshly loaded alarms.
                remainTime = computeRemainTime();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Loads the list off the main thread and gives it to the adapter without touching remainTime.
     * Its Handler also binds to the calling thread, so callers must be on a Looper thread, just as
     * with refreshAlarms.
     */
    private void reloadAlarms() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    adapter.setAlarms(alarms);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                alarms = AlarmDao.loadAll(context);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }


    private void onRefreshFinished() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the time until the nearest enabled alarm into {hours, minutes, seconds}. Example: an
     * alarm 3725 s away gives seconds 3725 % 60 = 5, then 62 minutes, giving 62 % 60 = 2, then 1
     * hour, so {1, 2, 5}. With no enabled alarm all three are 0.
     */
    private int[] computeRemainTime() {
        int[] time = new int[3];
        long nearestTime = findNextAlarmTime();
        if (nearestTime == 0L) {
            time[0] = time[1] = time[2] = 0;
        } else {
            // Integer division drops leftover milliseconds; hours are not capped, so an alarm 30
            // hours away gives time[0] = 30.
            long diff = (nearestTime - System.currentTimeMillis()) / 1000;
            time[2] = (int) (diff % 60);
            diff /= 60;
            time[1] = (int) (diff % 60);
            diff /= 60;
            time[0] = (int) diff;
        }
        return time;
    }

    /**
     * Returns the smallest nextTime among enabled alarms, or 0 when none is enabled. The first
     * enabled alarm seeds nextTime, because a minimum started at 0 would stay 0. Example: enabled
     * 500 and 300 plus a disabled 100 gives 300.
     */
    private long findNextAlarmTime() {
        long nextTime = 0L;
        for (Alarm alarm : alarms) {
            if (!alarm.enable) {
                continue;
            }
            if (nextTime == 0L) {
                nextTime = alarm.nextTime;
            }
            nextTime = Math.min(nextTime, alarm.nextTime);
        }
        return nextTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK triggers a reload, and the request code is not checked, so edit and
        // delete results are handled alike.
        if (resultCode == RESULT_OK) {
            reloadAlarms();
            refreshAlarms(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm dialog built from exit_dialog: yes dismisses and finishes, while no
        // and the cha view only dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            View view = View.inflate(this, R.layout.exit_dialog, null);
            final TextView yesText = (TextView) view.findViewById(R.id.yes);
            final TextView noText = (TextView) view.findViewById(R.id.no);
            yesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            noText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog field is shared with showPraiseDialog; the click listeners read it when
            // tapped, so they dismiss whichever dialog was created last.
            dialog = new AlertDialog.Builder(this, R.style.add_dialog).create();// 创建对话框
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The custom view is set after show(), once the dialog has built its own layout, so
            // that this view replaces it.
            dialog.setContentView(view);
        }
        return false;
    }
    /**
     * Shows the praise dialog on launches where the stored count is 1 to 3 and isHasComment is
     * false, then stores count + 1. Example: the first launch reads 0, shows nothing and stores 1;
     * the next three launches read 1, 2 and 3 and show it; from the fifth launch on it stays
     * hidden.
     */
    private void checkCommentPrompt() {
        commentPrefs = getSharedPreferences("alarmclock", MODE_PRIVATE);
        commentCount = commentPrefs.getInt("isComment", 0);
        hasComment = commentPrefs.getBoolean("isHasComment", false);

        if (commentCount > 0) {
            if (commentCount <= 3) {
                if (!hasComment) {
                    showPraiseDialog();
                }
            }
        }

        commentCount++;
        commentPrefs.edit().putInt("isComment", commentCount).commit();
    }

    /**
     * yes stores isHasComment = true, so later launches skip the dialog, then calls b.d() and
     * dismisses; cha only dismisses, leaving the launch counter to end the prompt after three
     * showings.
     */
    private void showPraiseDialog() {
        View view = View.inflate(this, R.layout.praise, null);
        TextView textView = (TextView) view.findViewById(R.id.yes);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPrefs.edit().putBoolean("isHasComment",true).commit();
                b.d();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.add_dialog).create();// 创建对话框
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(view);

    }

}
