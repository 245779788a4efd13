/*
 * Application that, at start, creates the single BleService, loads DeviceInfo through
 * DeviceStateUtils and makes a fresh UserSettings. It stores itself in a static field so any code
 * can reach these through the static getters. The getters work only after onCreate has run.
 */
package com.fenvavex.myapplication2.buletooth.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.fenvavex.myapplication2.buletooth.ble.BleService;
import com.fenvavex.myapplication2.buletooth.entity.DeviceInfo;
import com.fenvavex.myapplication2.buletooth.entity.UserSettings;
import com.fenvavex.myapplication2.buletooth.utils.DeviceStateUtils;

/**
 * 应用入口：持有与车辆的蓝牙连接、设备状态和用户设置
 */
public class MyApp extends Application {
    private static MyApp instance;
    private BleService bleService;
    private DeviceInfo deviceInfo;
    private UserSettings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built with the Application as its context, so it outlives any activity.
        bleService = new BleService(this);
        deviceInfo = DeviceStateUtils.loadDeviceInfo(this);
        settings = new UserSettings();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) instance.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system gives no Bluetooth manager; BleService.connect checks for that
        // null.
        return manager == null ? null : manager.getAdapter();
    }

    /* 与车辆的蓝牙连接：getConnection、getBleClient、getBleService 为同一对象 */
    public static BleService getConnection() {
        return instance.bleService;
    }

    public static BleService getBleClient() {
        return instance.bleService;
    }

    public static BleService getBleService() {
        return instance.bleService;
    }

    /**
     * Instance method over the same service; returns false when BleService.send refuses the write.
     */
    public boolean sendData(byte[] data, boolean withResponse) {
        return bleService.send(data, withResponse);
    }

    public static DeviceInfo getDeviceInfo() {
        return instance.deviceInfo;
    }

    public static UserSettings getSettings() {
        return instance.settings;
    }
}
