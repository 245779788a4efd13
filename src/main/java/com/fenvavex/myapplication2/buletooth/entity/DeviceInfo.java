/*
 * Holds the shake and power alarm states as strings; both start empty, and DeviceStateUtils copies
 * them to and from stored settings.
 */
package com.fenvavex.myapplication2.buletooth.entity;

/**
 * 设备报警状态："true" 为开启
 */
public class DeviceInfo {
    private String shakeAlarm = "";
    private String powerAlarm = "";

    public String getShakeAlarm() {
        return shakeAlarm;
    }

    public void setShakeAlarm(String shakeAlarm) {
        this.shakeAlarm = shakeAlarm;
    }

    public String getPowerAlarm() {
        return powerAlarm;
    }

    public void setPowerAlarm(String powerAlarm) {
        this.powerAlarm = powerAlarm;
    }
}
