/*
 * Shows five rows for the remind values 3, 5, 10, 20 and 30, and lets one tap choose the value for
 * the alarm being edited. onCreate gets the CurrentAlarm from AlarmBuilder.buildCurrent(0), binds
 * each row's layout, label and icon, and marks the row that matches the stored value. onClick
 * writes the tapped value into that same object through setRemind, passes a label for the choice
 * to b.a, and closes the screen. No result Intent is set, so setRemind is the only place the
 * choice is written.
 */
package com.ixdano.alarm.clock;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.client.b;
import com.pameyla.alarm.clock.R;
import com.ixdano.alarm.clock.model.AlarmBuilder;
import com.ixdano.alarm.clock.model.CurrentAlarm;

public class AlarmRemind extends BaseActivity implements View.OnClickListener{

    /**
     * Read once in onCreate; both the initial highlight and the click write go through this one
     * object.
     */
    private CurrentAlarm settings;

    /**
     * Whole tappable rows, one per value; onClick tells them apart only by view id.
     */
    private RelativeLayout threeLayout;
    private RelativeLayout fiveLayout;
    private RelativeLayout tenLayout;
    private RelativeLayout twentyLayout;
    private RelativeLayout halfLayout;

    /**
     * Row labels; the one matching the stored value is recoloured with R.color.A3.
     */
    private TextView threeText;
    private TextView fiveText;
    private TextView tenText;
    private TextView twentyText;
    private TextView halfText;

    /**
     * Row icons; the stored value's icon is swapped to add_alarm_dialog_p.
     */
    private ImageView threeImage;
    private ImageView fiveImage;
    private ImageView tenImage;
    private ImageView twentyImage;
    private ImageView halfImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);

        settings = new AlarmBuilder().buildCurrent(0);

        threeLayout=(RelativeLayout)findViewById(R.id.remind_three_whole);
        fiveLayout=(RelativeLayout)findViewById(R.id.remind_five_whole);
        tenLayout=(RelativeLayout)findViewById(R.id.remind_ten_whole);
        twentyLayout=(RelativeLayout)findViewById(R.id.remind_twenty_whole);
        halfLayout=(RelativeLayout)findViewById(R.id.remind_half_whole);

        threeText=(TextView)findViewById(R.id.remind_three_text);
        fiveText=(TextView)findViewById(R.id.remind_five_text);
        tenText=(TextView)findViewById(R.id.remind_ten_text);
        twentyText=(TextView)findViewById(R.id.remind_twenty_text);
        halfText=(TextView)findViewById(R.id.remind_half_text);

        threeImage=(ImageView)findViewById(R.id.remind_three_image);
        fiveImage=(ImageView)findViewById(R.id.remind_five_image);
        tenImage=(ImageView)findViewById(R.id.remind_ten_image);
        twentyImage=(ImageView)findViewById(R.id.remind_twenty_image);
        halfImage=(ImageView)findViewById(R.id.remind_half_image);

        // All five rows share this activity as their listener, so onClick must map each id back to
        // its value.
        threeLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        tenLayout.setOnClickListener(this);
        twentyLayout.setOnClickListener(this);
        halfLayout.setOnClickListener(this);

        // Only an exact match on 3, 5, 10, 20 or 30 highlights a row; any other stored value, such
        // as 15, leaves all five rows with their layout's default look.
        switch (settings.remind){
            case 3:{
                threeText.setTextColor(ContextCompat.getColor(this,R.color.A3));
                threeImage.setImageResource(R.mipmap.add_alarm_dialog_p);
                break;
            }
            case 5:{
                fiveText.setTextColor(ContextCompat.getColor(this,R.color.A3));
                fiveImage.setImageResource(R.mipmap.add_alarm_dialog_p);
                break;
            }
            case 10:{
                tenText.setTextColor(ContextCompat.getColor(this,R.color.A3));
                tenImage.setImageResource(R.mipmap.add_alarm_dialog_p);
                break;
            }
            case 20:{
                twentyText.setTextColor(ContextCompat.getColor(this,R.color.A3));
                twentyImage.setImageResource(R.mipmap.add_alarm_dialog_p);
                break;
            }
            case 30:{
                halfText.setTextColor(ContextCompat.getColor(this,R.color.A3));
                halfImage.setImageResource(R.mipmap.add_alarm_dialog_p);
                break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each case pairs a row id with the value it stores (the ten row stores 10) and then
        // passes that choice's label to b.a with the same remaining arguments.
        switch (view.getId()){
            case R.id.remind_three_whole:{
                settings.setRemind(3);
                b.a("三分钟后提醒","点击次数","",1);
                break;
            }
            case R.id.remind_five_whole:{
                settings.setRemind(5);
                b.a("五分钟后提醒","点击次数","",1);
                break;
            }
            case R.id.remind_ten_whole:{
                settings.setRemind(10);
                b.a("十分钟后提醒","点击次数","",1);
                break;
            }
            case R.id.remind_twenty_whole:{
                settings.setRemind(20);
                b.a("二十分钟后提醒","点击次数","",1);
                break;
            }
            case R.id.remind_half_whole:{
                settings.setRemind(30);
                b.a("三十分钟后提醒","点击次数","",1);
                break;
            }
            // Only the five registered rows call this method, so no other id reaches it from this
            // screen.
            default:break;
        }
        // The screen closes after every click, so one tap both chooses and leaves.
        finish();
    }

}
