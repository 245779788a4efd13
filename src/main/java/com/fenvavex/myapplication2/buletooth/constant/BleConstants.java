/*
 * Action and extra names shared by the Bluetooth code, the activities and the receivers.
 */
package com.fenvavex.myapplication2.buletooth.constant;

import android.bluetooth.BluetoothAdapter;

/**
 * 广播动作与标识
 */
public class BleConstants {
    /* 应用内指令通道（本地广播），extra 为 EXTRA_DATA */
    public static final String ACTION_LOCAL = "com.fenvavex.myapplication2.ACTION_LOCAL";
    /**
     * BleService.write puts the command bytes under this key.
     */
    public static final String EXTRA_DATA = "data";
    /* 系统蓝牙开关状态 */
    public static final String ACTION_BLUETOOTH_STATE = BluetoothAdapter.ACTION_STATE_CHANGED;
    /* 车辆连接状态改变（本地广播） */
    public static final String ACTION_STATE_CHANGED = "com.fenvavex.myapplication2.ACTION_STATE_CHANGED";
    /* 固件升级状态，extra "state"：1 失败，2 成功 */
    public static final String ACTION_OAD_STATE = "com.fenvavex.myapplication2.ACTION_OAD_STATE";
    /* 已收到轮胎数据的标识 */
    public static final String TIRE_DATA_RECEIVED = "tireDataReceived";
}
