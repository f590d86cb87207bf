// Stand-in for the phone's Nokia UI API (backlight, vibra motor): no device is behind it.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int light, int level) {
    }

    public static void startVibra(int duration, int strength) {
    }
}
