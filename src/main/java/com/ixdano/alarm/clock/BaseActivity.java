package com.ixdano.alarm.clock;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It is an AppCompatActivity, so the screens have the support
 * FragmentManager (the ring dialog) and AppCompat widgets.
 */
public class BaseActivity extends AppCompatActivity {
}
