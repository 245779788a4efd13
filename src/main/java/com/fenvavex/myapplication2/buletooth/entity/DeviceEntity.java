/*
 * Holds one scanned vehicle: the device, seven values taken from its advertisement and a connected
 * flag. Only the flag can change; DeviceListAdapter reads it to label and tint the row.
 */
package com.fenvavex.myapplication2.buletooth.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的车辆：设备和广播里厂商数据的 7 个字节
 */
public class DeviceEntity {
    private final BluetoothDevice device;
    private final int type;
    private final int byteCode;
    private final int codeType;
    private final int modelIndex;
    private final int versionCode;
    private final int altVersionCode;
    private final int inputValue;
    /* 列表中标为已连接 */
    private boolean connected = false;

    /**
     * Stores the values as given; nothing here checks their ranges.
     */
    public DeviceEntity(BluetoothDevice device, int type, int byteCode, int codeType, int modelIndex,
                        int versionCode, int altVersionCode, int inputValue) {
        this.device = device;
        this.type = type;
        this.byteCode = byteCode;
        this.codeType = codeType;
        this.modelIndex = modelIndex;
        this.versionCode = versionCode;
        this.altVersionCode = altVersionCode;
        this.inputValue = inputValue;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

    public int getByteCode() {
        return byteCode;
    }

    public int getCodeType() {
        return codeType;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getAltVersionCode() {
        return altVersionCode;
    }

    public int getInputValue() {
        return inputValue;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
