package com.fenvavex.myapplication2.buletooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.fenvavex.myapplication2.buletooth.entity.DeviceEntity;

/**
 * LE scan result: a device whose scan record holds the manufacturer data (AD type 0xFF, 7 bytes) is a
 * scooter; each new address is added once and message 3 shows the list.
 */
class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final QuitActivity activity;

    ScanCallback(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // AD structures: length, type, data; a length of 0 ends the record.
        int i = 0;
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && length >= 8 && i + 8 < scanRecord.length) {
                addDevice(device, scanRecord, i + 2);
                return;
            }
            i += length + 1;
        }
    }

    /* [0] type, [1] byteCode, [2] codeType, [3] modelIndex, [4] versionCode, [5] altVersionCode, [6] inputValue */
    private void addDevice(BluetoothDevice device, byte[] record, int start) {
        for (DeviceEntity item : activity.deviceItems) {
            if (item.getDevice().getAddress().equals(device.getAddress())) {
                return;
            }
        }
        activity.deviceItems.add(new DeviceEntity(device, record[start] & 0xFF, record[start + 1] & 0xFF,
                record[start + 2] & 0xFF, record[start + 3] & 0xFF, record[start + 4] & 0xFF,
                record[start + 5] & 0xFF, record[start + 6] & 0xFF));
        activity.uiHandler.obtainMessage(3).sendToTarget();
    }

}
