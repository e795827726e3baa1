package com.ixdano.alarm.clock.res;

import com.pameyla.alarm.clock.R;

/**
 * Attributes of NA_ClockView, declared in res/values/attrs.xml. NA_ClockView reads them by index
 * in this order, which is also their ascending id order.
 */
public final class Styleable {

    public static final int[] NA_ClockView = {
            R.attr.faceColor,
            R.attr.hourHandColor,
            R.attr.minuteHandColor,
            R.attr.hourTickColor,
            R.attr.minuteTickColor,
            R.attr.secondTickColor,
            R.attr.secondHandColor,
            R.attr.clockStyle
    };
}
