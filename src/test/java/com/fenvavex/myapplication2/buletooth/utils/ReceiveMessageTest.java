/*
 * Tests, under Robolectric, that packets the scooter notifies over the BLE link end up in
 * preferences, ConfigStore, the fault log files, sound playback and server fault reports, and that
 * AntiTheftPacket frames the app writes reach the scooter byte for byte. setUp prepares Bluetooth,
 * permission and the saved address, builds QuitActivity and waits for the link. Each test then
 * pushes bytes through receive, which returns only after the app has parsed them, and checks
 * results through pref, prefInt, file and written.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import static com.fenvavex.myapplication2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenvavex.myapplication2.buletooth.activity.QuitActivity;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.stub.ScooterStandIn;
import com.fenvavex.myapplication2.stub.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

/** Packets from the scooter through the BLE link, and the frames written to it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageTest {
    private Application app;
    /**
     * ScooterStandIn.state() makes a new State whenever the default adapter changes, so the frames
     * in written belong to this test only.
     */
    private ScooterStandIn.State scooter;

    @Before
    public void setUp() {
        ServerStandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Robolectric plays a sound only when it is told its length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SoundPlayer.getInstance(app).stop();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scooter = ScooterStandIn.state();
        // the saved scooter: the link reconnects to it at start
        PreferenceHelper.putString(app, "address", ScooterStandIn.ADDRESS);
        // setup() runs the activity through create, start and resume; the address saved just above
        // is the device it reconnects to.
        Robolectric.buildActivity(QuitActivity.class).setup();
        // waitFor idles the main looper, which is where the scooter's connection interceptor posts
        // notifyConnection, so the link cannot complete without it.
        waitFor(() -> MyApp.getBleService().getConnectionState() == 2);
    }

    /** The scooter notifies the packet; returns once the app has parsed it. */
    private static void receive(int... bytes) throws InterruptedException {
        byte[] packet = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so 0xC4 becomes the negative byte with the same bit
            // pattern.
            packet[i] = (byte) bytes[i];
        }
        // threads of earlier tests may hang on their torn-down preferences: wait only for new ones
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // notify returns false until a link has turned notifications on for FFE1, so this retries
        // until the app has written that CCCD.
        waitFor(() -> ScooterStandIn.notify(packet));
        // Delivers the posted onCharacteristicChanged, which starts the parsing thread.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The class is matched by simple name because DataReceivedThread is package-private in
            // another package.
            if (!before.contains(thread) && thread.getClass().getSimpleName().equals("DataReceivedThread")) {
                thread.join();
            }
        }
    }

    private String pref(String key) {
        return PreferenceHelper.getString(app, key);
    }

    private int prefInt(String key) {
        return PreferenceHelper.getInt(app, key);
    }

    private String file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A missing file reads as "", which lets tests assert that nothing was logged.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    private boolean written(byte[] frame) {
        // Content comparison is needed because the scooter records a clone of each written value,
        // not the app's array.
        return scooter.written.stream().anyMatch(w -> Arrays.equals(w, frame));
    }

    @Test
    public void infoPacketsSetStateAndPin() throws Exception {
        // 13 bytes: speed 30, wheel 10, capacity 80, status 1, error 0, time 120000 ms, odometer 258
        receive(0xC4, 0, 30, 10, 80, 1, 0, 0, 1, 0xD4, 0xC0, 1, 2);
        assertEquals("120", pref(""));
        assertEquals("1.9", ConfigStore.getInstance().getString("bleversion", ""));
        // 9 bytes: speed 25, mileage 256, capacity 90, status 1, PIN on
        receive(0xC4, 0, 25, 1, 0, 0, 90, 1, 0x11);
        assertEquals("true", pref("PIN"));
        assertEquals("2.7", ConfigStore.getInstance().getString("bleversion", ""));
        // This log line is written only when parseInfoPacket accepts the packet.
        assertTrue(ShadowLog.getLogsForTag("QuitActivity").stream()
                .anyMatch(l -> l.msg.equals("speed 25 mileage 256 capacity 90 status 1")));
        // The same 9-byte packet with flag 0x01 instead of 0x11 turns the PIN preference back to
        // "false".
        receive(0xC4, 0, 25, 1, 0, 0, 90, 1, 0x01);
        assertEquals("false", pref("PIN"));
    }

    @Test
    public void tirePacketStoresSettingsAndSendsAntiTheftBack() throws Exception {
        // With antiTheft set, the tire packet must make the app write a 0x06 frame back: build(45,
        // 90, "101") gives A5 06 2D 5A 05 and checksum (165+6+45+90+5) & 0xFF = 0x37.
        PreferenceHelper.putString(app, "antiTheft", "1");
        // voltage 0, tire 0, calibration 25, charges 12/1/0, max speed 45, start current 90,
        // battery type 5, capacity 20, range 40
        receive(0x43, 0, 0, 25, 12, 1, 0, 45, 90, 5, 20, 40);
        assertEquals("16寸", pref("tire"));
        assertEquals("60", pref("carVoltage"));
        assertEquals(30, prefInt("calibrationseekBar"));
        assertEquals(12, prefInt("chargeTimes"));
        assertEquals(1, prefInt("underFillChargetimes"));
        assertEquals(0, prefInt("overChargetimes"));
        assertEquals(45, prefInt("maxSpeed"));
        assertEquals(90, prefInt("maxStartElectricity"));
        assertEquals("20", pref("batteryCapactiy"));
        assertEquals(40, prefInt("rangeCalibration"));
        // The three flags concatenate to the same "101" key that the written frame carries as the
        // byte 5.
        assertEquals("101", pref("noChargeBoost") + pref("noChargeGoing") + pref("rideMode"));
        assertEquals(1, prefInt("tireDataReceived"));
        assertTrue(written(AntiTheftPacket.build(45, 90, "101")));
    }

    @Test
    public void shortTirePacketClampsCalibrationAndWrongHeadIsRefused() throws Exception {
        // The 4-byte form carries voltage, tire and calibration; a calibration byte of 0 is stored
        // as 10.
        receive(0x43, 72, 10, 0);
        assertEquals("10寸", pref("tire"));
        assertEquals("72", pref("carVoltage"));
        assertEquals(10, prefInt("calibrationseekBar"));
        // Each pair is the calibration byte sent and the value expected in calibrationseekBar
        // afterwards.
        int[][] clamps = {{35, 40}, {25, 30}, {15, 15}, {40, 40}};
        for (int[] clamp : clamps) {
            receive(0x43, 72, 10, clamp[0]);
            assertEquals(clamp[1], prefInt("calibrationseekBar"));
        }
        assertEquals(-1, prefInt("chargeTimes"));
        // A 12-byte packet with head 0x44 is refused: tire and chargeTimes keep the values from
        // before.
        receive(0x44, 48, 12, 20, 9, 1, 0, 45, 90, 5, 20, 40);
        assertEquals("10寸", pref("tire"));
        assertEquals(-1, prefInt("chargeTimes"));
    }

    @Test
    public void faultPacketIsLoggedVoicedAndReported() throws Exception {
        // The count taken first lets later assertions read only the report this test caused, at
        // index reports.
        int reports = ServerStandIn.state().faults.size();
        // current (0x08) and temperature (0x20) bits, 0x20 in the third byte
        receive(0xC5, 0x28, 0x20);
        String log = file("fault_log.txt");
        assertTrue(log, log.contains(" 电流故障\n") && log.contains(" 温度过高\n") && log.contains(" 故障2\n"));
        // only the first fault's prompt plays
        MediaPlayer first = SoundPlayer.player;
        assertEquals(0x7f080016, shadowOf(first).getSourceResId());
        // a fault while it plays is voiced after it; each player is released when its sound is over
        receive(0xC5, 0x10, 0);
        // The media info provider gives each sound 200 ms, so 250 ms ends the first prompt and the
        // queued second one starts in a new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        MediaPlayer second = SoundPlayer.player;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNull(SoundPlayer.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        waitFor(() -> ServerStandIn.state().faults.size() > reports);
        // The report at index reports comes from the first fault packet of this test.
        assertEquals("6,10,2", ServerStandIn.state().faults.get(reports).get("FAULT"));
        // The vehicle ID is the address DataReceivedThread reads from the "address" preference.
        assertEquals(ScooterStandIn.ADDRESS, ServerStandIn.state().faults.get(reports).get("VEHICLE_ID"));
    }

    @Test
    public void offlineFaultIsKeptSilentlyAndNoFaultBitIsRefused() throws Exception {
        PreferenceHelper.putString(app, "speakTips", "false");
        // Without an active network the report is kept in pending_faults.txt instead of being
        // sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int reports = ServerStandIn.state().faults.size();
        // The test expects bits 0x06 to write no log line.
        receive(0xC5, 0x06, 0);
        assertEquals("", file("fault_log.txt"));
        receive(0xC5, 0x10, 0);
        assertTrue(file("fault_log.txt").endsWith(" 急停开关故障\n"));
        assertTrue(file("pending_faults.txt").startsWith(ScooterStandIn.ADDRESS + "|5|"));
        assertNull(SoundPlayer.player);
        assertEquals(reports, ServerStandIn.state().faults.size());
    }

    @Test
    public void antiTheftFramesReachTheScooterUnchanged() {
        byte[][] frames = {AntiTheftPacket.basePacket, AntiTheftPacket.pollPacket, AntiTheftPacket.switchPacket(3),
                AntiTheftPacket.REACTION_OFF, AntiTheftPacket.buildSensitivity(4), AntiTheftPacket.PIN_ON,
                AntiTheftPacket.PIN_OFF, AntiTheftPacket.buildPin("123456"), AntiTheftPacket.build(45, 90, "101"),
                AntiTheftPacket.buildCalibration(16, 48, 30)};
        for (byte[] frame : frames) {
            assertFalse(Arrays.asList(9, 10, 12, 17).contains(frame.length));
            // Written straight through the app's BLE service, bypassing the command channel.
            MyApp.getBleService().write(frame);
        }
        waitFor(() -> Arrays.stream(frames).allMatch(this::written));
        // buildPin splits 123456 (0x01E240) into 0x01, 0xE2, 0x40, and the scooter reassembles
        // those three bytes into one number.
        assertEquals(123456, scooter.pinCode);
        assertEquals(45, scooter.maxSpeed);
        assertEquals(90, scooter.maxStartCurrent);
        // The battery type is the third data byte of the 0x06 frame, Integer.parseInt("101", 2) =
        // 5.
        assertEquals(5, scooter.batteryType);
        // buildCalibration(16, 48, 30) sets tire size, voltage and calibration in that order.
        assertEquals(16, scooter.tireSize);
        assertEquals(48, scooter.voltage);
        assertEquals(30, scooter.calibration);
    }
}
