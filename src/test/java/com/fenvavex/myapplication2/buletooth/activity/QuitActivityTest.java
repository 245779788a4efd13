/*
 * Robolectric tests of QuitActivity's scan, pairing, vehicle setup, command routing and menu
 * flows, with ScooterStandIn on the scooter side and ServerStandIn answering HTTP. Each test
 * starts the activity through start() and drives it by clicks, broadcasts and direct
 * onCommandReceived calls. It then uses waitFor to run the main looper until work done on
 * background threads becomes visible.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import static com.fenvavex.myapplication2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class QuitActivityTest {
    private static final String ADDRESS = ScooterStandIn.ADDRESS;
    private Application app;
    private ActivityController<QuitActivity> controller;
    private QuitActivity activity;

    /**
     * Every test expects the server running, Bluetooth on and a logged-in member m1; the
     * registration test later checks that m1 became the owner.
     */
    @Before
    public void setUp() {
        ServerStandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScooterStandIn.state();
        app.getSharedPreferences("loginInfo", 0).edit().putString("memberId", "m1").commit();
        // Both flags are static; each test begins with them false.
        PreferenceHelper.commandEnabled = false;
        PreferenceHelper.pairingMode = false;
    }

    private void start(boolean located) {
        // Only located runs get the fine-location grant; start(false) makes the activity ask for
        // it.
        if (located) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(QuitActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // unregisters the receivers of the process-wide LocalBroadcastManager
        controller.destroy();
    }

    private void press(int button) {
        // Idling after the click runs whatever the button handler posted to the main looper before
        // the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void scanRow() {
        // A count of 2 covers the header row and one device row; the device row is at position 1,
        // which pairRow clicks.
        waitFor(() -> ScooterStandIn.advertise() > 0 && activity.deviceList.getAdapter().getCount() == 2);
    }

    /** scan, tap the row, confirm */
    private void pairRow() {
        start(true);
        click(R.id.imgbtn_refresh);
        scanRow();
        activity.deviceList.performItemClick(null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Disables the adapter and also sends the state broadcast, so both adapter queries and the
     * activity's receiver see Bluetooth as off.
     */
    private void bluetoothOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
    }

    /**
     * Drags from y 10 down to y 400, a 390 px pull, which exceeds MyListView's 60 dp threshold at
     * any density below 6.5.
     */
    private void pull() {
        activity.deviceList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.deviceList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches only while the latest dialog is still showing, so a dismissed dialog with the same
     * text does not count.
     */
    private static boolean dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
    }

    /**
     * With a saved address and no location grant, the activity requests permission code 321 and
     * still reaches connection state 2; a denial then offers the app settings page.
     */
    @Test
    public void startAsksForLocationAndReconnectsSavedAddress() {
        PreferenceHelper.putString(app, "address", ADDRESS);
        start(false);
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
        waitFor(() -> MyApp.getConnection().getConnectionState() == 2);

        activity.onRequestPermissionsResult(321, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(dialog("请在-应用设置-权限-中，允许权限"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Refresh fills one row, and the scan ends on its own, with no LE callbacks left and
     * isRefreshing false. A pull empties the rows and scans again. With Bluetooth off, refresh and
     * pull each show their own toast.
     */
    @Test
    public void refreshAndPullFindScooterAndStopAfterTimeout() {
        start(true);
        click(R.id.imgbtn_refresh);
        scanRow();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        waitFor(() -> shadowOf(adapter).getLeScanCallbacks().isEmpty() && !activity.isRefreshing);

        pull();
        waitFor(() -> activity.deviceItems.isEmpty());
        scanRow();

        bluetoothOff();
        click(R.id.imgbtn_refresh);
        assertTrue(toast("蓝牙未开启或本机没有蓝牙"));
        // Waits for bluetoothOn to clear before pulling, so the pull sees Bluetooth as off.
        waitFor(() -> !PreferenceHelper.bluetoothOn);
        pull();
        assertTrue(toast("请先打开蓝牙"));
    }

    /**
     * After confirmation the row is marked connected and the address is saved; the written frames
     * are polled because "connect" may reach the scooter after the state check.
     */
    @Test
    public void pairWritesIdConnectsAndMarksRowConnected() {
        pairRow();
        waitFor(() -> activity.isPaired && activity.deviceItems.get(0).isConnected());
        assertEquals(ADDRESS, PreferenceHelper.getString(app, "address"));
        assertEquals(2, MyApp.getConnection().getConnectionState());
        waitFor(() -> ScooterStandIn.state().written.stream().anyMatch(f -> new String(f).equals("connect")));
    }

    /**
     * Another member owns the address and has a phone on record, so m1 is refused and the negative
     * button dials the owner's number.
     */
    @Test
    public void pairRefusedOffersCallToOwner() {
        ServerStandIn.state().owners.put(ADDRESS, "owner");
        ServerStandIn.state().phones.put("owner", "13800000000");
        pairRow();
        waitFor(() -> dialog("您当前没有使用该车的权限，请联系车主，将您添为用车人，然后重试。"));
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:13800000000", call.getDataString());
    }

    /**
     * With the adapter off after confirmation, the row is marked connected with no link. After 14
     * s of sleep and up to 15 s more of waiting, the row must be unmarked, with a timeout toast
     * and exactly one event posted.
     */
    @Test
    public void pairWithoutAnswerTimesOutAndUnmarksRow() throws Exception {
        pairRow();
        // the ID is written, but with the adapter off nothing connects
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        waitFor(() -> activity.deviceItems.get(0).isConnected());
        Thread.sleep(14000);
        waitFor(() -> !activity.deviceItems.get(0).isConnected() && toast("连接超时"));
        waitFor(() -> ServerStandIn.state().events.size() == 1);
    }

    /**
     * A stored autoOff of "1" is uploaded as INDUCTION and then reset to "0" locally; registration
     * makes m1 the owner, app info is uploaded, and the activity finishes into HomePageActivity.
     */
    @Test
    public void vehicleSetupRegistersUploadsAndOpensHome() {
        PreferenceHelper.putString(app, "autoOff", "1");
        pairRow();
        waitFor(() -> activity.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ServerStandIn.State server = ServerStandIn.state();
        assertEquals("m1", server.owners.get(ADDRESS));
        assertEquals("1", server.settings.get(ADDRESS).get("INDUCTION"));
        assertTrue(server.appInfo.containsKey(ADDRESS));
        assertEquals("0", PreferenceHelper.getString(app, "autoOff"));
    }

    /**
     * When another member owns the vehicle and m1 is only in its member set, setup stops with a
     * toast and the screen stays open. Replaying "operation" with the server offline gives the
     * network-failure toast.
     */
    @Test
    public void vehicleSetupShowsRefusalAndNetworkFailure() {
        ServerStandIn.state().owners.put(ADDRESS, "owner");
        ServerStandIn.state().members.put(ADDRESS, java.util.Set.of("m1"));
        pairRow();
        waitFor(() -> toast("该车辆已被其他用户绑定"));
        assertFalse(activity.isFinishing());

        ServerStandIn.state().offline = true;
        // Calling onCommandReceived directly replays the operation command without pairing again.
        activity.onCommandReceived("operation".getBytes());
        waitFor(() -> toast("操作失败，请检查网络后重试"));
    }

    /**
     * A failure at either upload step must close the progress dialog and keep the screen open; the
     * second run shows that the settings upload succeeded before app info failed.
     */
    @Test
    public void vehicleSetupNetworkFailureClosesProgress() {
        ServerStandIn.state().unreachable = "setting/save";
        pairRow();
        waitFor(() -> toast("操作失败，请检查网络后重试"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        // Clearing toasts makes the next wait match a new failure toast, not the one left from the
        // first run.
        ShadowToast.reset();
        ServerStandIn.state().unreachable = "app/info";
        activity.onCommandReceived("operation".getBytes());
        waitFor(() -> toast("操作失败，请检查网络后重试"));
        assertTrue(ServerStandIn.state().settings.containsKey(ADDRESS));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Covers storing a location fix, connecting on an address command, and forwarding a frame.
     * Also covers writing "5" and unpairing on a Bluetooth-off broadcast, and posting one status
     * with the stored latitude when the link drops.
     */
    @Test
    public void commandsRouteBluetoothOffAndDisconnectPostsLocation() throws Exception {
        start(true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> activity.latitude == 31.5);

        activity.onCommandReceived(ADDRESS.getBytes());
        waitFor(() -> MyApp.getConnection().getConnectionState() == 2);
        // The last byte is the low 8 bits of 0xA5 + 0x02 + 0x00 = 0xA7, the same checksum rule
        // that AntiTheftPacket applies.
        byte[] frame = {(byte) 0xA5, 0x02, 0x00, (byte) 0xA7};
        activity.onCommandReceived(frame);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // the link is still up here, so the "5" reaches the scooter
        waitFor(() -> ScooterStandIn.state().written.stream().anyMatch(f -> Arrays.equals(f, "5".getBytes())));
        assertTrue(ScooterStandIn.state().written.stream().anyMatch(f -> Arrays.equals(f, frame)));
        waitFor(() -> !PreferenceHelper.bluetoothOn && !activity.isPaired);

        // Taken before the drop, so POST_TIME can be checked against it.
        long dropped = System.currentTimeMillis();
        ScooterStandIn.disconnect();
        waitFor(() -> ServerStandIn.state().statuses.size() == 1);
        assertEquals("31.5", ServerStandIn.state().statuses.get(0).get("LAT"));
        // the time of the post, not of the screen's start
        Date posted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").parse(ServerStandIn.state().statuses.get(0).get("POST_TIME"));
        assertTrue(posted.getTime() >= dropped);
        assertFalse(PreferenceHelper.commandEnabled);
    }

    /**
     * Covers the popup menu, which dims the window to 0.4 while it shows, and the usage guide.
     * Also covers the settings dialog, whose text changes once ownerName is set, the location and
     * home buttons, the double-back toast, and logout clearing memberId.
     */
    @Test
    public void menuPopupSettingsDialogsAndButtons() {
        ConfigStore.getInstance().putString("loginactivity", "1");
        start(true);
        click(R.id.btn_right);
        assertTrue(activity.popupWindow.isShowing());
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.01f);
        activity.popupWindow.getContentView().findViewById(R.id.tv_usemsg).performClick();
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);
        assertTrue(dialog(app.getString(R.string.usage_guide)));

        click(R.id.imgbtn_setting);
        assertTrue(dialog("是否返回登录页？"));
        click(R.id.tv_location);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.commonbar_left);
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(toast("再按一次退出程序"));

        click(R.id.btn_right);
        activity.popupWindow.getContentView().findViewById(R.id.tv_usemsg2).performClick();
        assertEquals("", app.getSharedPreferences("loginInfo", 0).getString("memberId", ""));
        assertTrue(activity.isFinishing());

        activity.ownerName = "owner";
        click(R.id.imgbtn_setting);
        assertTrue(dialog("是否返回主页？"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
