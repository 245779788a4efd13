/*
 * Round-trips DeviceInfo's two alarm strings through PreferenceHelper under the keys "shakeAlarm"
 * and "powerAlarm". A key that was never saved loads as an empty string, which matches
 * DeviceInfo's own defaults.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;

import com.fenvavex.myapplication2.buletooth.entity.DeviceInfo;

/**
 * 保存、读取设备报警状态
 */
public class DeviceStateUtils {
    public static void saveDeviceInfo(Context context, DeviceInfo info) {
        PreferenceHelper.putString(context, "shakeAlarm", info.getShakeAlarm());
        PreferenceHelper.putString(context, "powerAlarm", info.getPowerAlarm());
    }

    public static DeviceInfo loadDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setShakeAlarm(PreferenceHelper.getString(context, "shakeAlarm"));
        info.setPowerAlarm(PreferenceHelper.getString(context, "powerAlarm"));
        return info;
    }
}
