/*
 * Checks, case-insensitively, whether the reported device manufacturer name contains "samsung".
 */
package com.ixdano.alarm.clock.schedule;

import com.unity3d.services.core.device.Device;

public class DeviceInfo {

    public static boolean isSamsung() {
        return Device.getManufacturer().toLowerCase().contains("samsung");
    }

}
