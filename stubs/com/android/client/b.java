/*
 * Stand-in for the entry point of the ad and analytics SDK that the app calls as
 * com.android.client.b; no registry serves that SDK. It logs what it is given, shows no ads and
 * gives no banner view.
 */
package com.android.client;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class b {
    private static final String TAG = "AdSdk";

    /** Start-up, from the launch screen's onCreate. */
    public static void a(Activity activity) {
        Log.d(TAG, "init " + activity.getClass().getSimpleName());
    }

    /** onResume of an activity. */
    public static void b(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    /** onPause. */
    public static void c() {
        Log.d(TAG, "pause");
    }

    /** onStart. */
    public static void a() {
        Log.d(TAG, "start");
    }

    /** onStop. */
    public static void b() {
        Log.d(TAG, "stop");
    }

    /** An analytics event. */
    public static void a(String category, String action, String label, int value) {
        Analytics.logEvent(category, action, label, value);
    }

    /** The user agreed to rate the app; there is no store to open here. */
    public static void d() {
        Log.d(TAG, "rate");
    }

    /** The banner view placed under the given name: none here. */
    public static View a(String placement) {
        return null;
    }

    /** A full-screen ad at the given placement: none is shown. */
    public static void b(String placement) {
        Log.d(TAG, "full-screen ad " + placement + " not shown");
    }
}
