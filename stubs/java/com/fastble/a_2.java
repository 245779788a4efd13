/*
 * Keeps one GATT link per device address in a map, adding it when connecting starts rather than
 * after services are discovered, and re-posts every GATT callback to the main looper so link state
 * only changes there. Connect retries after a close, and MTU, notify and write each report through
 * their own callback or time out. Because the link is stored early, b(BleDevice) and the MTU,
 * write and notify calls here can act on a device that is still connecting. FastBle instead looks
 * only among completed connections and reports the device as not connected.
 */
package com.fastble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the outside BLE helper library's manager (com.fastble.a_2, obfuscated name; no registry
 * serves it), with only the members the firmware upgrade (utils/Oad*) calls. It hands on to android.bluetooth;
 * every operation runs on the main thread and every callback is delivered there.
 */
public class a_2 {
    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static a_2 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<String, Link>();
    private Application application;
    private boolean log;
    private int reconnectCount;
    private long reconnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private int splitWriteNum = 20;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /* 初始化 */
    public void a(Application application) {
        this.application = application;
    }

    /* 打印日志 */
    public a_2 a(boolean enable) {
        log = enable;
        return this;
    }

    /* 连接失败后的重连次数与间隔 */
    public a_2 a(int count, long interval) {
        reconnectCount = count;
        reconnectInterval = interval;
        return this;
    }

    /* 连接超时 */
    public a_2 a(long timeout) {
        connectOverTime = timeout;
        return this;
    }

    /* 设置MTU、打开通知的超时 */
    public a_2 a(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /* 分包写入时每包的字节数 */
    public a_2 b(int num) {
        splitWriteNum = num;
        return this;
    }

    /* 连接设备并发现服务 */
    public void a(BleDevice device, com.fastble.b.b callback) {
        // Starts connecting without checking whether Bluetooth is enabled. FastBle fails the
        // connect callback at once when the adapter is off.
        handler.post(() -> {
            callback.a();
            connect(new Link(device, callback));
        });
    }

    public BluetoothGatt b(BleDevice device) {
        Link link = links.get(device.getDevice().getAddress());
        return link == null ? null : link.gatt;
    }

    public void a(BleDevice device, int mtu, com.fastble.b.d callback) {
        handler.post(() -> {
            Link link = links.get(device.getDevice().getAddress());
            if (link == null) {
                callback.a(error("not connected"));
                return;
            }
            link.mtuCallback = callback;
            // The requested MTU goes to requestMtu unchecked. FastBle fails the callback without a
            // request when the value is above 512 or below 23.
            if (!link.gatt.requestMtu(mtu)) {
                link.mtuDone(0, BluetoothGatt.GATT_FAILURE);
            } else {
                handler.postDelayed(link.mtuTimeout, operateTimeout);
            }
        });
    }

    /**
     * 写入：split 时按分包字节数分成多包，一次写一包（Android 同时只接受一个写操作），
     * 上一包有回应并过了 interval 毫秒后写下一包；sendNextWhenLastSuccess 时某包失败就不再写后面的包
     */
    public void a(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                  boolean sendNextWhenLastSuccess, long interval, com.fastble.b.h callback) {
        handler.post(() -> {
            Link link = links.get(device.getDevice().getAddress());
            BluetoothGattCharacteristic characteristic = link == null ? null : link.find(serviceUuid, writeUuid);
            if (characteristic == null) {
                callback.a(error("cannot write " + writeUuid));
                return;
            }
            int size = split ? splitWriteNum : data.length;
            List<byte[]> packets = new ArrayList<byte[]>();
            for (int from = 0; from < data.length; from += size) {
                packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
            }
            link.writeCharacteristic = characteristic;
            link.packets = packets;
            link.written = 0;
            link.stopOnFailure = sendNextWhenLastSuccess;
            link.interval = interval;
            link.writeCallback = callback;
            link.writeNext();
        });
    }

    /* 打开通知：setCharacteristicNotification 并写 CCCD */
    public void a(BleDevice device, String serviceUuid, String notifyUuid, com.fastble.b.e callback) {
        handler.post(() -> {
            Link link = links.get(device.getDevice().getAddress());
            BluetoothGattCharacteristic characteristic = link == null ? null : link.find(serviceUuid, notifyUuid);
            BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
                callback.a(error("cannot enable notification on " + notifyUuid));
                return;
            }
            link.notifyCallbacks.put(characteristic.getUuid(), callback);
            link.pendingNotify = callback;
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!link.gatt.writeDescriptor(descriptor)) {
                link.notifyDone(BluetoothGatt.GATT_FAILURE);
            } else {
                handler.postDelayed(link.notifyTimeout, operateTimeout);
            }
        });
    }

    /* 主动断开；断开后 b.b 的断开回调照常送达 */
    public void c(BleDevice device) {
        handler.post(() -> {
            Link link = links.get(device.getDevice().getAddress());
            if (link != null) {
                link.activeDisconnect = true;
                link.gatt.disconnect();
            }
        });
    }

    private void connect(Link link) {
        Link old = links.put(link.device.getDevice().getAddress(), link);
        if (old != null && old != link && old.gatt != null) {
            old.gatt.close();
        }
        link.gatt = link.device.getDevice().connectGatt(application, false, link, BluetoothDevice.TRANSPORT_LE);
        handler.postDelayed(link.connectTimeout, connectOverTime);
    }

    private com.fastble.c.a_2 error(String description) {
        if (log) {
            Log.w(TAG, description);
        }
        return new com.fastble.c.a_2(description);
    }

    /* 与一台设备的GATT连接；GATT回调交给主线程处理，状态只在主线程上改动 */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final com.fastble.b.b connectCallback;
        int retries = reconnectCount;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        final Runnable connectTimeout = () -> connectFailed("connect timeout");
        com.fastble.b.d mtuCallback;
        final Runnable mtuTimeout = () -> mtuDone(0, BluetoothGatt.GATT_FAILURE);
        final Map<UUID, com.fastble.b.e> notifyCallbacks = new HashMap<UUID, com.fastble.b.e>();
        com.fastble.b.e pendingNotify;
        final Runnable notifyTimeout = () -> notifyDone(BluetoothGatt.GATT_FAILURE);
        BluetoothGattCharacteristic writeCharacteristic;
        List<byte[]> packets;
        int written;
        boolean stopOnFailure;
        long interval;
        com.fastble.b.h writeCallback;

        Link(BleDevice device, com.fastble.b.b callback) {
            this.device = device;
            this.connectCallback = callback;
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void connectFailed(String description) {
            handler.removeCallbacks(connectTimeout);
            gatt.close();
            if (retries-- > 0) {
                handler.postDelayed(() -> connect(this), reconnectInterval);
            } else {
                links.remove(device.getDevice().getAddress(), this);
                connectCallback.a(device, error(description));
            }
        }

        void mtuDone(int mtu, int status) {
            handler.removeCallbacks(mtuTimeout);
            com.fastble.b.d callback = mtuCallback;
            mtuCallback = null;
            if (callback != null && status == BluetoothGatt.GATT_SUCCESS) {
                callback.a(mtu);
            } else if (callback != null) {
                callback.a(error("set mtu failed, status " + status));
            }
        }

        void notifyDone(int status) {
            handler.removeCallbacks(notifyTimeout);
            com.fastble.b.e callback = pendingNotify;
            pendingNotify = null;
            if (callback != null && status == BluetoothGatt.GATT_SUCCESS) {
                callback.c();
            } else if (callback != null) {
                notifyCallbacks.values().remove(callback);
                callback.a(error("enable notification failed, status " + status));
            }
        }

        void writeNext() {
            writeCharacteristic.setValue(packets.get(written));
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                writeDone(BluetoothGatt.GATT_FAILURE);
            }
        }

        void writeDone(int status) {
            byte[] packet = packets.get(written++);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeCallback.a(written, packets.size(), packet);
            } else {
                writeCallback.a(error("write failed, status " + status));
            }
            if (written < packets.size() && (status == BluetoothGatt.GATT_SUCCESS || !stopOnFailure)) {
                handler.postDelayed(this::writeNext, interval);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && !connected) {
                    if (!g.discoverServices()) {
                        connectFailed("discover services failed");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                    connected = false;
                    g.close();
                    links.remove(device.getDevice().getAddress(), this);
                    connectCallback.a(activeDisconnect, device, g, status);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connectFailed("disconnected, status " + status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed("discover services failed, status " + status);
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                connectCallback.a(device, g, status);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> mtuDone(mtu, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
                handler.post(() -> notifyDone(status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (packets != null && written < packets.size() && characteristic == writeCharacteristic) {
                    writeDone(status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                com.fastble.b.e callback = notifyCallbacks.get(characteristic.getUuid());
                if (callback != null) {
                    callback.a(value);
                }
            });
        }
    }
}
