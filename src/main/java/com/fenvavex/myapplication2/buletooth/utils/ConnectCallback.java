/*
 * Receives connection outcomes for the upgrade started by OadManager.connectDevice. The overload
 * that carries a BluetoothGatt and a status hands the device to startUpgrade, and the failure
 * overload shows a toast. The four-argument overload dismisses the progress dialog.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.bluetooth.BluetoothGatt;
import android.util.Log;
import android.widget.Toast;

import com.fastble.data.BleDevice;

/**
 * 连接的回调
 */
class ConnectCallback extends com.fastble.b.b {
    final OadManager manager;

    ConnectCallback(OadManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {

    }

    @Override
    public void a(BleDevice device, BluetoothGatt gatt, int status) {
        Log.d("OAD", "onConnectSuccess: ");

        // getInstance returns the existing singleton here, so the activity argument would be used
        // only if no instance existed yet.
        OadManager.getInstance(manager.activity).startUpgrade( device);
    }

    @Override
    public void a(BleDevice device, com.fastble.c.a_2 exception) {
        Toast.makeText(manager.activity, "连接失败", Toast.LENGTH_LONG).show();
        Log.d("OAD", "失败: ");
    }

    @Override
    public void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        Log.d("OAD", "onDisConnected: ");

        OadManager.getInstance(manager.activity).dismissDialog();

    }
}
