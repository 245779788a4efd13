package com.fastble.b;

import android.bluetooth.BluetoothGatt;

import com.fastble.data.BleDevice;

/**
 * Replacement for the outside BLE helper library's connect callback (com.fastble.b.b, obfuscated name;
 * no registry serves it). com.fastble.a_2 calls it on the main thread.
 */
public abstract class b {
    /* 开始连接 */
    public abstract void a();

    /* 连接失败 */
    public abstract void a(BleDevice device, com.fastble.c.a_2 exception);

    /* 已连接并发现服务 */
    public abstract void a(BleDevice device, BluetoothGatt gatt, int status);

    /* 连接断开 */
    public abstract void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
