/*
 * Runs the firmware upgrade offered on the pairing screen end to end. The screen scans,
 * ScooterStandIn is tapped and confirmed, and accepting the offer downloads firmware from
 * ServerStandIn and sends it to the scooter. Outcomes are read from the last ACTION_OAD_STATE
 * broadcast: 2 for success, 1 when the scooter reports failure, and 0 when no state was broadcast.
 * OadManager keeps a static instance, which setUp clears so each test gets a manager bound to its
 * own screen. Other tests check the CRC routine, NotifyCallback, and the app update offer that
 * starts VersionService.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import static com.fenvavex.myapplication2.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.activity.QuitActivity;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.service.VersionService;
import com.fenvavex.myapplication2.stub.ScooterStandIn;
import com.fenvavex.myapplication2.stub.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OadUpgradeTest {
    /**
     * UUIDs of the upgrade service and its notification characteristic, used to look them up on
     * the GATT connection.
     */
    private static final UUID OAD = UUID.fromString("933d87bd-63d6-14ab-e911-f312d435317e");
    private static final UUID OAD_NOTIFY = UUID.fromString("953d87bd-63d6-14ab-e911-f312d435317e");
    private Application app;
    private ActivityController<QuitActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        ServerStandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScooterStandIn.state().altVersionCode = 0x25; // 2.5, the server has 2.6
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("loginInfo", 0).edit().putString("memberId", "m1").commit();
        // These static flags are reset so that pairing state from an earlier test does not carry
        // over.
        PreferenceHelper.commandEnabled = false;
        PreferenceHelper.pairingMode = false;
        // Clearing the static instance makes getInstance build a fresh manager for this test's
        // screen.
        OadManager.instance = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // its receivers go with it
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(QuitActivity.class).setup();
        activity = controller.get();
    }

    private static void click(int button) {
        // Clicks a button on whichever alert dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** pairing screen: scan, tap the scooter, confirm; waits for the upgrade offer */
    private void offerUpgrade() {
        start();
        ListView list = activity.findViewById(R.id.lv_device);
        activity.findViewById(R.id.imgbtn_refresh).performClick();
        // advertise() runs on each poll, and the wait ends once it returns a positive count and
        // the list holds two rows; row 1 is then tapped and the confirm dialog accepted.
        waitFor(() -> ScooterStandIn.advertise() > 0 && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        click(DialogInterface.BUTTON_POSITIVE);
        // The offer dialog is recognised by its negative button, which carries the direct-connect
        // label.
        waitFor(() -> "直接连接".contentEquals(ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
    }

    private int oadState() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans newest first, so the state returned is the latest one; 0 means no such broadcast
        // was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BleConstants.ACTION_OAD_STATE.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("state", 0);
            }
        }
        return 0;
    }

    @Test
    public void upgradeSendsRequestedChunksAndReportsSuccess() {
        offerUpgrade();
        click(DialogInterface.BUTTON_POSITIVE);
        // State 2 marks success, and by then the scooter holds exactly the server's firmware.
        waitFor(() -> oadState() == 2);
        // 12 KB: chunk 0 (8 KB) and chunk 1, each at the offset the scooter asked for, CRCs checked by it
        assertArrayEquals(ServerStandIn.state().firmware, ScooterStandIn.state().firmware);
        ShadowDialog progress = shadowOf(ShadowDialog.getLatestDialog());
        // 100 / 18 is 5 in integer division; that is the value the progress view's field must
        // hold.
        assertEquals(100 / 18, (int) ReflectionHelpers.getField(
                ShadowDialog.getLatestDialog().findViewById(R.id.progress_view), "progress"));
        assertTrue(progress.hasBeenDismissed());
    }

    @Test
    public void scooterReportingFailureBroadcastsState1() {
        // An upgrade result of 1 from the scooter must lead to a state 1 broadcast.
        ScooterStandIn.state().upgradeResult = 1;
        offerUpgrade();
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> oadState() == 1);
    }

    @Test
    public void scooterWithoutUpgradeServiceIsLeft() {
        ScooterStandIn.state().upgradable = false;
        offerUpgrade();
        click(DialogInterface.BUTTON_POSITIVE);
        // Without the upgrade service, the progress dialog is shown and then dismissed, and no
        // state is broadcast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeProgressDialog
                && shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertEquals(0, oadState());
    }

    @Test
    public void eachNotificationIsHandledWithItsOwnBytes() {
        start();
        // The manager is built directly, with no connection, so a single notification can be fed
        // to NotifyCallback.
        OadManager manager = OadManager.getInstance(activity);
        manager.showProgressDialog();
        // the characteristic already holds the next notification, a failure
        manager.characteristic = new BluetoothGattCharacteristic(OAD_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        manager.characteristic.setValue(new byte[] {(byte) 0xFF, 4, 1});
        // The bytes passed here end in 0 while the characteristic's bytes end in 1. The test
        // accepts only state 2, so it passes only if the passed bytes decide the outcome.
        new NotifyCallback(manager).a(new byte[] {(byte) 0xFF, 4, 0});
        waitFor(() -> oadState() == 2);
    }

    @Test
    public void failedDownloadShowsError() {
        offerUpgrade();
        // Going offline only after the offer lets the scan and connection succeed, so only the
        // firmware download fails.
        ServerStandIn.state().offline = true;
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "下载错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download shows a toast but broadcasts no state.
        assertEquals(0, oadState());
    }

    @Test
    public void notifyFailureShowsRetryAndDisconnects() throws InterruptedException {
        offerUpgrade();
        click(DialogInterface.BUTTON_POSITIVE);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(ScooterStandIn.ADDRESS)).getBluetoothGatts();
        // one main-thread task at a time until the services are found, then the scooter refuses notifications
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        BooleanSupplier found = () -> !gatts.isEmpty() && gatts.get(0).getService(OAD) != null;
        // Sleeps 10 ms whenever the looper is idle, so other threads can post work; the limit of
        // 1500 rounds bounds the wait.
        for (int i = 0; !found.getAsBoolean(); i++) {
            assertTrue(i < 1500);
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        BluetoothGatt gatt = gatts.get(0);
        // Refusing notifications on the notify characteristic must close the GATT and show the
        // toast asking to retry after 15 seconds.
        shadowOf(gatt).disallowCharacteristicNotification(gatt.getService(OAD).getCharacteristic(OAD_NOTIFY));
        waitFor(() -> "连接出现问题，请15秒后重试".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(gatt).isClosed());
        // The progress dialog is hidden and no state is broadcast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, oadState());
    }

    @Test
    public void crcIsCrc16WithPolynomialA001AndZeroStart() {
        // The digits 1 to 9 are the usual CRC check input; with polynomial 0xA001 and a start
        // value of 0 the result is 0xBB3D.
        assertEquals(0xBB3D, OadManager.crc16("123456789".getBytes()));
    }

    @Test
    public void newerAppVersionOffersUpdateAndServiceFetchesFile() throws Exception {
        ServerStandIn.state().appVersion = "1.1";
        start();
        // A server app version of 1.1 makes the screen show an update dialog once the version
        // check returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(DialogInterface.BUTTON_POSITIVE);
        // Idling the main looper lets the accepted dialog start the service before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(VersionService.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and started by hand.
        VersionService service = Robolectric.buildService(VersionService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        File file = new File(service.getExternalFilesDir(null), VersionService.FILE_NAME);
        // The file saved under the app's external files directory must match the server's app file
        // byte for byte.
        assertArrayEquals(ServerStandIn.state().appFile, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void declinedUpdateClosesScreen() {
        ServerStandIn.state().appVersion = "1.1";
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining the update closes the pairing screen.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
