/*
 * Stand-in for the device-info call of an outside ads SDK: the device maker from android.os.Build.
 */
package com.unity3d.services.core.device;

import android.os.Build;

public class Device {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
