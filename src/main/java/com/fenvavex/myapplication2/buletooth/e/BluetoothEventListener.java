package com.fenvavex.myapplication2.buletooth.e;

/**
 * 蓝牙适配器、车辆连接和车辆数据的回调
 */
public interface BluetoothEventListener {
    /* BluetoothAdapter.STATE_ON / STATE_OFF ... */
    void onAdapterStateChanged(int state);

    /* 1 连接，0 断开 */
    void onConnectionStateChanged(int state);

    /* 车辆发来的数据 */
    void onDataReceived(byte[] bytes);
}
