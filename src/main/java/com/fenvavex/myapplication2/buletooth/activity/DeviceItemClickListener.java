/*
 * Handles a tap on a row of the scanned-device list. It stops the LE scan, then skips the tap
 * while a connection is in progress or when the first row is tapped. Otherwise it records the
 * selection and opens the connect dialog for that device.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

/**
 * ListView click on scanned device row: stops scan and shows the connect dialog for the selected device.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final QuitActivity activity;

    DeviceItemClickListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int index, long id) {
        // The scan is stopped before either guard, so even an ignored tap ends scanning.
        MyApp.getBluetoothAdapter().stopLeScan(activity.scanCallback);
        if (activity.isConnecting){
            return;
        }
        // Row 0 maps to no device, so row n maps to deviceItems at n - 1.
        if (index == 0){
            return;
        }
        int versionCode = activity.deviceItems.get(index - 1).getVersionCode();
        int tens = versionCode / 16;
        double version = (versionCode - tens * 6) / 10D;
        activity.selectedIndex = index - 1;
        BluetoothDevice device = activity.deviceItems.get(index - 1).getDevice();
        // The dialog is given the alternate version code, not the version computed above.
        activity.showConnectDialog(device.getAddress(), device.getName(), String.valueOf(activity.deviceItems.get(index - 1).getAltVersionCode()));
        activity.vehicleId = device.getAddress();
    }

}
