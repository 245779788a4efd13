package com.fenvavex.myapplication2.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the scooter (a BLE device) under Robolectric: a plain stand-in, not the real scooter.
 * It advertises to the LE scan callbacks of Robolectric's ShadowBluetoothAdapter, accepts GATT links through
 * Robolectric's Bluetooth shadows (ShadowBluetoothDevice's connection interceptor, ShadowBluetoothGatt's
 * services) and answers what the app writes:
 * <ul>
 * <li>serial service FFE0 / characteristic FFE1 (ble/BleService): frames of utils/AntiTheftPacket
 * (A5, command, data, sum). 0x01 switch, 0x02 query, 0x04 PIN switch and 0x05 PIN code are answered with a
 * 9-byte 0xC4 info packet (PIN flag 0x11 while the PIN is on), followed by a 0xC5 fault packet while
 * {@code faultBits} is set; 0x06 anti-theft settings are kept without an answer (the app sends them in
 * answer to a tire packet), 0x07 calibration is answered with the 4-byte 0x43 packet. Every frame is recorded in {@code written}.</li>
 * <li>upgrade service 933d… (write 943d…, notify 953d…; utils/OadManager): the start frame FF 01 … is
 * answered with the write request FF 03 &lt;offset, 3 bytes&gt; FE, and so is every chunk FF FE … FE FF; the
 * request for the offset past the end makes the app send FF 04 FE, answered with FF 04 00 (01 when a chunk's
 * index or CRC was wrong).</li>
 * </ul>
 * Notifications go out on the main looper (AppTestSupport.waitFor runs it), once the app has written the
 * characteristic's CCCD. The first call in a test switches the scooter on with a fresh {@link State}
 * (Robolectric gives each test a new Bluetooth adapter).
 */
public final class ScooterStandIn {
    public static final String ADDRESS = "00:11:22:33:AA:BB";
    public static final String NAME = "E-Scooter";
    static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID OAD_SERVICE = UUID.fromString("933d87bd-63d6-14ab-e911-f312d435317e");
    static final UUID OAD_WRITE = UUID.fromString("943d87bd-63d6-14ab-e911-f312d435317e");
    static final UUID OAD_NOTIFY = UUID.fromString("953d87bd-63d6-14ab-e911-f312d435317e");

    private static State current;

    private ScooterStandIn() {
    }

    /** The scooter's state in this test; tests may change it before the app reads it. */
    public static final class State {
        /** advertised manufacturer data (AD type 0xFF), in this order */
        public volatile int type = 0xA1, byteCode = 0xA1, codeType = 1, modelIndex = 1,
                versionCode = 0x26, altVersionCode = 0x26, inputValue = 1;
        public volatile boolean pinOn;
        public volatile int pinCode;
        /** second byte of the 0xC5 fault packet; 0 = no fault */
        public volatile int faultBits;
        public volatile int tireSize = 14, voltage = 60, calibration = 20, maxSpeed = 25, maxStartCurrent = 100,
                batteryType = 7;
        /** code of the final FF 04 xx of an upgrade whose chunks were all good */
        public volatile int upgradeResult;
        /** false: a scooter without the upgrade service */
        public volatile boolean upgradable = true;
        /** frames the app wrote on FFE1, in order */
        public final List<byte[]> written = new CopyOnWriteArrayList<>();
        /** the image received by the last finished upgrade */
        public volatile byte[] firmware;

        final BluetoothAdapter adapter;
        final BluetoothDevice device;
        final Handler main = new Handler(Looper.getMainLooper());
        final List<Link> links = new CopyOnWriteArrayList<>();

        State(BluetoothAdapter adapter) {
            this.adapter = adapter;
            device = adapter.getRemoteDevice(ADDRESS);
            ShadowBluetoothDevice shadow = shadowOf(device);
            shadow.setName(NAME);
            // connectGatt: the scooter takes the link and connects a moment later
            shadow.setGattConnectionInterceptor(gatt -> {
                links.add(new Link(this, gatt));
                main.post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
            });
        }
    }

    public static synchronized State state() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (current == null || current.adapter != adapter) {
            current = new State(adapter);
        }
        return current;
    }

    /** One advertising packet to every LE scan callback now registered; returns how many got it. */
    public static int advertise() {
        State s = state();
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[62];
        byte[] ad = {2, 0x01, 0x06, 8, (byte) 0xFF, (byte) s.type, (byte) s.byteCode, (byte) s.codeType,
                (byte) s.modelIndex, (byte) s.versionCode, (byte) s.altVersionCode, (byte) s.inputValue,
                (byte) (name.length + 1), 0x09};
        System.arraycopy(ad, 0, record, 0, ad.length);
        System.arraycopy(name, 0, record, ad.length, name.length);
        List<BluetoothAdapter.LeScanCallback> callbacks;
        try {
            callbacks = new ArrayList<>(shadowOf(s.adapter).getLeScanCallbacks());
        } catch (ConcurrentModificationException e) {
            return 0; // the app is just starting or stopping its scan
        }
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(s.device, -60, record);
        }
        return callbacks.size();
    }

    /** Sends a packet on FFE1 of the app's link; false when no link has its notifications on. */
    public static boolean notify(byte[] packet) {
        List<Link> links = state().links;
        for (int n = links.size() - 1; n >= 0; n--) {
            Link link = links.get(n);
            if (link.open && !shadowOf(link.gatt).isClosed() && link.notifying.contains(SERIAL)) {
                link.send(link.serial, packet);
                return true;
            }
        }
        return false;
    }

    /** The scooter drops its links (goes out of range). */
    public static void disconnect() {
        for (Link link : state().links) {
            if (link.open) {
                shadowOf(link.gatt).notifyDisconnection(ADDRESS);
            }
        }
    }

    /** One GATT link: the scooter's side of it, between the shadow and the app's callback. */
    static final class Link extends BluetoothGattCallback {
        final State state;
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic serial;
        final BluetoothGattCharacteristic oadNotify;
        final List<UUID> notifying = new CopyOnWriteArrayList<>();
        final List<Map.Entry<BluetoothGattCharacteristic, byte[]>> pending = new ArrayList<>();
        volatile boolean open = true;
        // 升级：收到的镜像、下一块的位置、分包拼成的块
        byte[] image;
        int offset;
        int packetSize;
        boolean bad;
        final ByteArrayOutputStream chunk = new ByteArrayOutputStream();

        Link(State state, BluetoothGatt gatt) {
            this.state = state;
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            app = shadow.getGattCallback();
            serial = characteristic(SERIAL, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            oadNotify = characteristic(OAD_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            BluetoothGattService serialService = new BluetoothGattService(SERIAL_SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            serialService.addCharacteristic(serial);
            BluetoothGattService oadService = new BluetoothGattService(OAD_SERVICE,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            oadService.addCharacteristic(characteristic(OAD_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
            oadService.addCharacteristic(oadNotify);
            shadow.addDiscoverableService(serialService);
            if (state.upgradable) {
                shadow.addDiscoverableService(oadService);
            }
            shadow.allowCharacteristicNotification(serial);
            shadow.allowCharacteristicNotification(oadNotify);
            shadow.setGattCallback(this);
        }

        private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            return characteristic;
        }

        /** Notification to the app, on the main looper; held until the app turns the notifications on. */
        void send(BluetoothGattCharacteristic characteristic, byte[] value) {
            synchronized (this) {
                if (!notifying.contains(characteristic.getUuid())) {
                    pending.add(new AbstractMap.SimpleEntry<>(characteristic, value));
                    return;
                }
            }
            state.main.post(() -> {
                if (open) {
                    characteristic.setValue(value);
                    app.onCharacteristicChanged(gatt, characteristic, value);
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                open = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (!CCCD.equals(descriptor.getUuid())) {
                return;
            }
            UUID uuid = descriptor.getCharacteristic().getUuid();
            List<Map.Entry<BluetoothGattCharacteristic, byte[]>> held = new ArrayList<>();
            synchronized (this) {
                if (!Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notifying.remove(uuid);
                    return;
                }
                notifying.add(uuid);
                for (Map.Entry<BluetoothGattCharacteristic, byte[]> entry : new ArrayList<>(pending)) {
                    if (entry.getKey().getUuid().equals(uuid)) {
                        pending.remove(entry);
                        held.add(entry);
                    }
                }
            }
            for (Map.Entry<BluetoothGattCharacteristic, byte[]> entry : held) {
                send(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            // the write's answer reaches the app before the scooter's reply
            app.onCharacteristicWrite(g, characteristic, status);
            if (SERIAL.equals(characteristic.getUuid())) {
                state.written.add(value);
                answer(value);
            } else if (OAD_WRITE.equals(characteristic.getUuid())) {
                upgrade(value);
            }
        }

        /* AntiTheftPacket 帧：A5、命令字、数据、校验 */
        private void answer(byte[] frame) {
            if (frame.length < 3 || (frame[0] & 0xFF) != 0xA5) {
                return;
            }
            int command = frame[1];
            if (command == 0x01 || command == 0x02) {
                info();
            } else if (command == 0x04) {
                state.pinOn = frame[2] == 1;
                info();
            } else if (command >= 0x05 && frame.length >= 6) {
                int a = frame[2] & 0xFF;
                int b = frame[3] & 0xFF;
                int c = frame[4] & 0xFF;
                if (command == 0x05) {
                    state.pinCode = (a << 16) | (b << 8) | c;
                    info();
                } else if (command == 0x06) {
                    state.maxSpeed = a;
                    state.maxStartCurrent = b;
                    state.batteryType = c;
                } else if (command == 0x07) {
                    state.tireSize = a;
                    state.voltage = b;
                    state.calibration = c;
                    send(serial, new byte[] {0x43, (byte) b, (byte) a, (byte) c});
                }
            }
        }

        /* 信息包：速度 0、里程 12、电量 80、状态 1、PIN 标志 */
        private void info() {
            send(serial, new byte[] {(byte) 0xC4, 0, 0, 0, 12, 0, 80, 1, (byte) (state.pinOn ? 0x11 : 0)});
            if (state.faultBits != 0) {
                send(serial, new byte[] {(byte) 0xC5, (byte) state.faultBits, 0});
            }
        }

        private void upgrade(byte[] value) {
            boolean head = chunk.size() == 0 && (value[0] & 0xFF) == 0xFF;
            if (head && value.length >= 9 && value[1] == 0x01) {
                image = new byte[((value[2] & 0xFF) << 16) | ((value[3] & 0xFF) << 8) | (value[4] & 0xFF)];
                packetSize = ((value[5] & 0xFF) << 8) | (value[6] & 0xFF);
                offset = 0;
                bad = false;
                request();
                return;
            }
            if (head && value.length == 3 && value[1] == 0x04) {
                state.firmware = image;
                send(oadNotify, new byte[] {(byte) 0xFF, 0x04, (byte) (bad ? 1 : state.upgradeResult)});
                return;
            }
            if (image == null) {
                return;
            }
            chunk.write(value, 0, value.length);
            if (chunk.size() < Math.min(packetSize, image.length - offset) + 8) {
                return;
            }
            // FF FE, 块序号 2 字节, CRC 2 字节, 数据, FE FF
            byte[] frame = chunk.toByteArray();
            chunk.reset();
            byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 2);
            int index = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
            int crc = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
            if (index != offset / packetSize || crc != crc16(data)) {
                bad = true;
            }
            System.arraycopy(data, 0, image, offset, Math.min(data.length, image.length - offset));
            offset += data.length;
            request();
        }

        private void request() {
            send(oadNotify, new byte[] {(byte) 0xFF, 0x03, (byte) (offset >> 16), (byte) (offset >> 8),
                    (byte) offset, (byte) 0xFE});
        }

        /* CRC-16，多项式 0xA001，初值 0 */
        private static int crc16(byte[] data) {
            int crc = 0;
            for (byte b : data) {
                crc ^= b & 0xFF;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
                }
            }
            return crc;
        }
    }
}
