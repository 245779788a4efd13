/*
 * Keeps one GATT link to the vehicle. connect closes any earlier link and opens a new one. The
 * callback then discovers services, enables notifications on FFE1, marks the link connected and
 * announces 1. A drop clears the characteristic, closes the link and announces 0 if the link had
 * been connected. send refuses to write until the link is connected, and write first offers the
 * data to a local receiver. Fields used both by callers and by the callback thread are guarded by
 * this object's lock.
 */
package com.fenvavex.myapplication2.buletooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.e.BluetoothEventListener;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

import java.util.UUID;

/**
 * 与车辆的蓝牙连接（GATT）。车辆的串口服务 FFE0 上有一个特征 FFE1：写入指令，通知车辆数据。
 */
public class BleService {
    private static final String TAG = "BleService";
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the vehicle to send notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Marked volatile because getConnectionState and the callback read it without the lock.
     */
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothEventListener listener;

    public BleService(Context context) {
        this.context = context;
    }

    public void setListener(BluetoothEventListener listener) {
        this.listener = listener;
    }

    /**
     * 连接上次保存的车辆地址
     */
    public void connect() {
        String address = PreferenceHelper.getString(context, "address");
        if (!address.equals("")) {
            connect(address);
        }
    }

    public synchronized void connect(String address) {
        BluetoothAdapter adapter = MyApp.getBluetoothAdapter();
        // checkBluetoothAddress accepts only the upper-case colon-separated form, such as
        // 00:11:22:AA:BB:CC, so a lower-case address is refused here.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.e(TAG, "cannot connect to " + address);
            return;
        }
        if (gatt != null) {
            // Closes the previous client first so that only one link is held.
            gatt.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // CONNECTING, not CONNECTED: send stays refused until the services are found.
        connectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false makes a direct attempt instead of waiting in the background.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            // Only requests the drop; the callback later resets the state and closes the client.
            gatt.disconnect();
        }
    }

    /**
     * 指令通道：以本地广播交给配对页面；没有页面接收时直接写给车辆
     */
    public void write(byte[] data) {
        Intent intent = new Intent(BleConstants.ACTION_LOCAL);
        intent.putExtra(BleConstants.EXTRA_DATA, data);
        // sendBroadcast returns false when no receiver is registered for ACTION_LOCAL; only then
        // is the data written directly, with response.
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            send(data, true);
        }
    }

    /**
     * 写给车辆
     */
    public synchronized boolean send(byte[] data, boolean withResponse) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED || characteristic == null) {
            return false;
        }
        characteristic.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(data);
        // True means the write was queued, not that the vehicle received it.
        return gatt.writeCharacteristic(characteristic);
    }

    /* 2 为已连接 */
    public int getConnectionState() {
        return connectionState;
    }

    private void onLinkChanged(int state) {
        // The broadcast carries no extra; the listener gets 1 or 0.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BleConstants.ACTION_STATE_CHANGED));
        if (listener != null) {
            listener.onConnectionStateChanged(state);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The state stays CONNECTING until onServicesDiscovered succeeds.
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before the reset, so a drop during connecting or discovery announces
                // nothing.
                boolean wasConnected = connectionState == BluetoothProfile.STATE_CONNECTED;
                synchronized (BleService.this) {
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    characteristic = null;
                }
                bluetoothGatt.close();
                if (wasConnected) {
                    onLinkChanged(0);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
            // On failure the link is dropped; this returns through the disconnected branch without
            // an announcement, since the state was never CONNECTED.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null
                    || service.getCharacteristic(CHARACTERISTIC_UUID) == null) {
                Log.e(TAG, "no serial service, status " + status);
                bluetoothGatt.disconnect();
                return;
            }
            BluetoothGattCharacteristic found = service.getCharacteristic(CHARACTERISTIC_UUID);
            // Both the local flag and the descriptor write are needed for notifications to arrive.
            bluetoothGatt.setCharacteristicNotification(found, true);
            BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
            // Set together under the lock so that send never sees one without the other.
            synchronized (BleService.this) {
                characteristic = found;
                connectionState = BluetoothProfile.STATE_CONNECTED;
            }
            onLinkChanged(1);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic changed) {
            if (listener != null && CHARACTERISTIC_UUID.equals(changed.getUuid())) {
                // Called on the GATT callback thread, not the main thread.
                listener.onDataReceived(changed.getValue());
            }
        }
    };
}
