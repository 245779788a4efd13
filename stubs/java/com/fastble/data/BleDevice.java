package com.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Replacement for the outside BLE helper library's device (com.fastble.data.BleDevice; no registry
 * serves it): the BluetoothDevice that com.fastble.a_2 connects to.
 */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
