/*
 * Splash screen: shows the loading layout, calls b.a(this), and after a 2500 ms delay on its
 * Handler opens MainActivity and finishes itself so that back does not return here. Each lifecycle
 * callback calls the superclass first and then one b method.
 */
package com.ixdano.alarm.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.client.b;
import com.pameyla.alarm.clock.R;

public class Alarm_launch extends Activity {
    /**
     * Holds the delayed launch so that onDestroy can cancel it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_loading);


        b.a(this);
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(Alarm_launch.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        },2500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.c();
    }


    @Override
    protected void onStart() {
        super.onStart();
        b.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the 2.5 seconds are up does not open MainActivity afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
