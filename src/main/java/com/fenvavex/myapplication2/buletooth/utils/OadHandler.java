/*
 * Acts on status messages from OadManager.postStatus, on the looper of the thread that first
 * created the OadManager. Code -1 shows a download error toast, and 1 stores the percentage in
 * OadManager.downloadProgress. Code 2 treats the bundle's ID string as a Bluetooth address,
 * configures a_2.a() and connects to that device. Other codes are ignored.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fastble.a_2;
import com.fastble.data.BleDevice;
import com.fenvavex.myapplication2.buletooth.app.MyApp;

class OadHandler extends Handler {
    final OadManager manager;

    OadHandler(OadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (Thread.currentThread().isInterrupted()) return;
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case -1:
                Toast.makeText(manager.context, "下载错误", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                OadManager.downloadProgress = msg.arg1;
                Log.i("已为您加载了：", OadManager.downloadProgress + "");
                break;
            case 2:
                String ID = bundle.getString("ID");
                BluetoothDevice btDevice = MyApp.getBluetoothAdapter().getRemoteDevice(ID);
                a_2.a().a(manager.activity.getApplication());

                a_2.a().a(true).a(1, 5000L).a(20000L).a(5000);

                manager.connectDevice(new BleDevice(btDevice));
                break;

        }
        super.handleMessage(msg);
    }
}
