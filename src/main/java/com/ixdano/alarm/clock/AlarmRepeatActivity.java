/*
 * Lets the user choose how an alarm repeats: once, on weekdays, every day or at weekends. onCreate
 * gets the CurrentAlarm from AlarmBuilder.buildCurrent(0), binds the four rows, and highlights the
 * one whose label text equals the stored repeat string. A tap writes that row's label into the
 * repeat text and sets all seven day flags to match the choice. It also puts a numeric code under
 * the "result" extra of the returned Intent, then finishes. Because the stored repeat text is the
 * label itself, the comparison in onCreate finds that row the next time the screen opens.
 */
package com.ixdano.alarm.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.client.b;
import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.model.Alarm;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.model.CurrentAlarm;

public class AlarmRepeatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable rows; onClick switches on their ids.
     */
    private RelativeLayout onceLayout;
    private RelativeLayout weekdayLayout;
    private RelativeLayout everydayLayout;
    private RelativeLayout weekendLayout;

    /**
     * Row labels; their text is both what is compared with settings.repeat and what is written
     * back into it.
     */
    private TextView onceText;
    private TextView weekdayText;
    private TextView everydayText;
    private TextView weekendText;

    /**
     * Per-row icons; making one visible marks that option as selected.
     */
    private ImageView onceIcon;
    private ImageView weekdayIcon;
    private ImageView everydayIcon;
    private ImageView weekendIcon;


    /**
     * Builds a plain Intent with no extras; the screen reads its state from CurrentAlarm rather
     * than from the Intent.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AlarmRepeatActivity.class);
        return intent;
    }

    /**
     * Shared with onClick, which writes the chosen repeat text and the day flags into this same
     * object.
     */
    private CurrentAlarm settings;
    private Alarm alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);

        settings = new AlarmBuilder().buildCurrent(0);
        alarm = new AlarmBuilder().build(0);

        onceLayout = (RelativeLayout) findViewById(R.id.id_repeat_once_whole);
        weekdayLayout = (RelativeLayout) findViewById(R.id.id_repeat_weekday_whole);
        everydayLayout = (RelativeLayout) findViewById(R.id.id_repeat_everyday_whole);
        weekendLayout = (RelativeLayout) findViewById(R.id.id_repeat_weekend_whole);


        onceText = (TextView) findViewById(R.id.id_repeat_once_text);
        weekdayText = (TextView) findViewById(R.id.id_repeat_weekday_text);
        everydayText = (TextView) findViewById(R.id.id_repeat_everyday_text);
        weekendText = (TextView) findViewById(R.id.id_repeat_weekend_text);

        onceIcon = (ImageView) findViewById(R.id.id_repeat_once_icon);
        weekdayIcon = (ImageView) findViewById(R.id.id_repeat_weekday_icon);
        everydayIcon = (ImageView) findViewById(R.id.id_repeat_everyday_icon);
        weekendIcon = (ImageView) findViewById(R.id.id_repeat_weekend_icon);

        // All four rows use this activity as their listener.
        onceLayout.setOnClickListener(this);
        weekdayLayout.setOnClickListener(this);
        everydayLayout.setOnClickListener(this);
        weekendLayout.setOnClickListener(this);

        // Highlights the option whose label equals the alarm's stored repeat text; if no label
        // matches, nothing is highlighted.
        if (onceText.getText().toString().equals(settings.repeat)) {
            onceText.setTextColor(ContextCompat.getColor(this, R.color.A3));
            onceIcon.setVisibility(View.VISIBLE);
        } else if (weekdayText.getText().toString().equals(settings.repeat)) {
            weekdayText.setTextColor(ContextCompat.getColor(this, R.color.A3));
            weekdayIcon.setVisibility(View.VISIBLE);
        } else if (everydayText.getText().toString().equals(settings.repeat)) {
            everydayText.setTextColor(ContextCompat.getColor(this, R.color.A3));
            everydayIcon.setVisibility(View.VISIBLE);
        } else if (weekendText.getText().toString().equals(settings.repeat)) {
            weekendText.setTextColor(ContextCompat.getColor(this, R.color.A3));
            weekendIcon.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {

        // returnData is handed to setResult before the switch, and each branch then adds its
        // "result" code to that same Intent object.
        Intent returnData = new Intent();
//设置返回数据
        setResult(RESULT_FIRST_USER, returnData);

        switch (v.getId()) {
            // Once clears all seven day flags; it is the only branch that also recolours its label
            // and shows its icon before finishing.
            case R.id.id_repeat_once_whole:
                onceText.setTextColor(ContextCompat.getColor(this, R.color.A3));
                onceIcon.setVisibility(View.VISIBLE);
                settings.setRepeat(onceText.getText().toString());
                settings.setSunday(false);
                settings.setMonday(false);
                settings.setTuesday(false);
                settings.setWednesday(false);
                settings.setThursday(false);
                settings.setFriday(false);
                settings.setSaturday(false);

                // Result codes across the branches: 4 once, 1 weekday, 2 every day, 3 weekend; the
                // default branch adds no "result" extra.
                returnData.putExtra("result", 4);

                break;
            // Weekday: Monday to Friday true, Saturday and Sunday false.
            case R.id.id_repeat_weekday_whole:
                settings.setRepeat(weekdayText.getText().toString());
                settings.setSunday(false);
                settings.setMonday(true);
                settings.setTuesday(true);
                settings.setWednesday(true);
                settings.setThursday(true);
                settings.setFriday(true);
                settings.setSaturday(false);
                returnData.putExtra("result", 1);
                b.a("工作日响","点击次数","",1);
                break;
            // Every day: all seven flags true.
            case R.id.id_repeat_everyday_whole:
                settings.setRepeat(everydayText.getText().toString());
                settings.setSunday(true);
                settings.setMonday(true);
                settings.setTuesday(true);
                settings.setWednesday(true);
                settings.setThursday(true);
                settings.setFriday(true);
                settings.setSaturday(true);
                returnData.putExtra("result", 2);
                b.a("每天都响","点击次数","",1);
                break;
            // Weekend: only Saturday and Sunday true.
            case R.id.id_repeat_weekend_whole:
                settings.setRepeat(weekendText.getText().toString());
                settings.setSunday(true);
                settings.setMonday(false);
                settings.setTuesday(false);
                settings.setWednesday(false);
                settings.setThursday(false);
                settings.setFriday(false);
                settings.setSaturday(true);
                returnData.putExtra("result", 3);
                b.a("周末响","点击次数","",1);
                break;
            default:
                break;

        }
        // Finishes after any tap, returning with the RESULT_FIRST_USER code and whatever extra the
        // branch added.
        finish();
    }

}
