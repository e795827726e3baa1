/*
 * Stand-in for the analytics part of the same ad and analytics SDK: events are only logged.
 */
package com.android.client;

import android.util.Log;

public class Analytics {
    public static void logEvent(String category, String action, String label, int value) {
        Log.i("Analytics", category + " / " + action + " / " + label + " / " + value);
    }
}
