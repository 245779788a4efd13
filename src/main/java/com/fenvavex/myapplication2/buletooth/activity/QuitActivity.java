/*
 * Runs a Bluetooth device-matching screen: it scans for nearby devices, shows them in a
 * pull-to-refresh list, and asks the user to confirm a connection to the chosen one. It also
 * reports to a remote HTTP API (vehicle check, registration, initial settings, checksum,
 * disconnect status, app info, events). Connection and adapter callbacks, commands and data arrive
 * through the listener interfaces and are mostly handed to worker threads or to uiHandler. State
 * is shared through the static flags in PreferenceHelper, the ConfigStore singleton, and the
 * deviceItems/selectedIndex pair that several request builders read. onCreate must run first: it
 * registers the receivers, attaches this activity as the connection listener, and creates the list
 * that later methods use.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.adapter.DeviceListAdapter;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.constant.BleConstants;
import com.fenvavex.myapplication2.buletooth.e.BluetoothEventListener;
import com.fenvavex.myapplication2.buletooth.e.DataChannel;
import com.fenvavex.myapplication2.buletooth.entity.DeviceEntity;
import com.fenvavex.myapplication2.buletooth.utils.ApiUrls;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.ConnectionHelper;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
import com.fenvavex.myapplication2.buletooth.utils.ProgressTask;
import com.fenvavex.myapplication2.buletooth.utils.SoundPlayer;
import com.fenvavex.myapplication2.buletooth.view.ClickCallback;
import com.fenvavex.myapplication2.buletooth.view.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * Helper objects such as ScanCallback, QuitHandler and the dialog listeners each take this
 * activity in their constructor, which is why many fields are package-private rather than private.
 */
public class QuitActivity extends BaseActivity implements View.OnClickListener, BluetoothEventListener, DataChannel {
    private final String logTag = "QuitActivity";
    private final int stateOn = 1;
    private final int stateConnecting = 2;
    /**
     * Static, so the value is shared by every instance of this activity and can be read without
     * holding a reference to one.
     */
    public static int connectionState = 0;
    /**
     * Message codes posted to uiHandler; onCommandReceived uses msgNotify (13), and
     * onConnectionStateChanged posts stateConnecting (2) both when the link comes up and when it
     * drops.
     */
    private final int msgNotify = 13;
    private final int stateDisconnected = 4;
    private final int stateError = 5;
    protected QuitActivity instance;
    private boolean isScanning = false;
    boolean isSearching = false;
    boolean isConnecting = false;
    boolean isPaired = false;
    /* 是否正在刷新扫描 */
    boolean isRefreshing = false;
    /* 当前选定的设备索引 */
    int selectedIndex = -1;
    private final int operationCode = 9;
    private boolean isDestroying = false;
    /* 输出通道 */
    private DataChannel outputChannel;
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; checkBluetoothEnabled turns
     * that case into bluetoothOn = false and a toast.
     */
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private boolean isCheckingPermission = false;
    boolean notifyEnabled = true;
    /**
     * Both receivers are created with the activity, registered in onCreate and unregistered in
     * onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver localReceiver = new LocalReceiver(this);
    /* 扫描结果回调 */
    BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
    /* 下拉刷新监听 */
    ClickCallback refreshListener = new ScanRetryListener(this);
    /* 设备列表项目点击事件 */
    private final AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);
    /**
     * Receives the message codes above from callbacks and worker threads.
     */
    Handler uiHandler = new QuitHandler(this);
    private final BroadcastReceiver systemReceiver = new SystemReceiver(this);
    /**
     * Time of the last back press that only showed the exit toast; onKeyDown compares against it
     * with a 2000 ms window.
     */
    private long lastBackPressTime = 0;
    /**
     * Sent by buildTestParams and buildStatusParams, while the check, init, vehicle and app-info
     * requests send vehicleCode instead.
     */
    String vehicleId;
    /* 车主电话（2333 对话框呼叫） */
    String addressText;
    ProgressTask progressTask;
    ConnectionHelper connectionHelper;
    String location;

    /**
     * 开启超时定时器
     */
    final synchronized void startScanTimeout() {
        // Cancelling first keeps a restarted scan from being cut short by the earlier scan's
        // timer.
        if (scanTimeoutTimer != null) {
            scanTimeoutTimer.cancel();
            scanTimeoutTimer = null;
        }
        scanTimeoutTimer = new Timer();
        scanTimeoutTimer.schedule(new ScanTimeoutTask(this), 5000L);
    }

    /**
     * 取消超时定时器
     */
    private synchronized void cancelScanTimeout() {
        if (scanTimeoutTimer != null) {
            scanTimeoutTimer.cancel();
            scanTimeoutTimer = null;
        }
    }

    /**
     * 蓝牙设备检查是否开启，若没有则发出请求打开
     */
    private void checkBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            PreferenceHelper.bluetoothOn = false;
            Toast.makeText(this, R.string.no_bluetooth_foun, Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            PreferenceHelper.bluetoothOn = false;
            // The request uses code 1, which onActivityResult has no branch for; it acts only on
            // codes 9 and 123.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            PreferenceHelper.bluetoothOn = true;
        }
    }

    /**
     * 定位权限
     */
    private String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };

    private static boolean debugFlag = false;

    /**
     * Kept in a field so onActivityResult can dismiss it once the permission has been granted in
     * system settings.
     */
    AlertDialog permissionDialog;

    /**
     * Not cancelable, so the user must pick one of the two buttons. openAppSettings uses request
     * code 123, and onActivityResult rechecks on that code and shows this dialog again while the
     * permission is still denied.
     */
    private void showPermissionDialog() {
        permissionDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请在-应用设置-权限-中，允许权限")
                .setPositiveButton("立即开启", new PermissionPositiveListener(this))
                .setNegativeButton("取消", new PermissionNegativeListener(this)).setCancelable(false).show();
    }

    /**
     * 启动应用的设置
     */
    final void openAppSettings() {
        // Opens this app's own details page through a package: URI built from getPackageName();
        // the result returns with code 123.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /*** 时间 */
    private String currentTime;

    /**
     * 取系统当前时间
     */
    private void updateCurrentTime() {
        // Stores the text in currentTime rather than returning it; buildVehicleParams and
        // buildStatusParams call this just before reading the field. The pattern puts milliseconds
        // after a colon, not a dot.
        Date currentTime1 = new Date(System.currentTimeMillis());// 获取当前时间
        // A new SimpleDateFormat on each call, since that class keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        currentTime = formatter1.format(currentTime1);
        System.out.println("时间:" + currentTime);
    }

    /**
     * Both start at 0.0; onConnectionStateChanged saves them to ConfigStore on disconnect, and
     * buildStatusParams sends them.
     */
    double latitude;// 纬度
    double longitude;// 经度

    private RequestParams buildTestParams() {
        RequestParams params = new RequestParams();
        params.put("MEMBER_ID", memberId);
        params.put("VEHICLE_ID", vehicleId);
        Log.e(logTag, "测试接口参数： " + memberId + " " + vehicleId);
        return params;
    }

    String vehicleCode;

    /**
     * Must run with a valid selectedIndex, since ArrayList.get throws for -1 or any index past the
     * end. Besides building params, it writes the device's byte code to ConfigStore under
     * "C3_number" and may start a thread.
     */
    private RequestParams buildChecksumParams() {
        RequestParams params = new RequestParams();
        int byteCode = deviceItems.get(selectedIndex).getByteCode();
        ConfigStore.getInstance().putInt("C3_number", byteCode);
        int codeType = deviceItems.get(selectedIndex).getCodeType();
        // For byte code 0xA1 the board model index picks a fixed CHECKSUM, e.g. model 3 gives
        // "T986". A model index outside 1..20 adds no CHECKSUM at all.
        switch (byteCode) {
            case 0xA1:// 根据主板型号选择校验码
                switch (deviceItems.get(selectedIndex).getModelIndex()) {
                    case 1:
                        params.put("CHECKSUM", "T920");
                        break;
                    case 2:
                        params.put("CHECKSUM", "T985");
                        break;
                    case 3:
                        params.put("CHECKSUM", "T986");
                        break;
                    case 4:
                        params.put("CHECKSUM", "W001");
                        break;
                    case 5:
                        params.put("CHECKSUM", "W002");
                        break;
                    case 6:
                        params.put("CHECKSUM", "W003");
                        break;
                    case 7:
                        params.put("CHECKSUM", "W004");
                        break;
                    case 8:
                        params.put("CHECKSUM", "W005");
                        break;
                    case 9:
                        params.put("CHECKSUM", "W006");
                        break;
                    case 10:
                        params.put("CHECKSUM", "W007");
                        break;
                    case 11:
                        params.put("CHECKSUM", "W325");
                        break;
                    case 12:
                        params.put("CHECKSUM", "W326");
                        break;
                    case 13:
                        params.put("CHECKSUM", "W327");
                        break;
                    case 14:
                        params.put("CHECKSUM", "W328");
                        break;
                    case 15:
                        params.put("CHECKSUM", "W329");
                        break;
                    case 16:
                        params.put("CHECKSUM", "W330");
                        break;
                    case 17:
                        params.put("CHECKSUM", "W331");
                        break;
                    case 18:
                        params.put("CHECKSUM", "W332");
                        break;
                    case 19:
                        params.put("CHECKSUM", "W333");
                        break;
                    case 20:
                        params.put("CHECKSUM", "W334");
                        break;
                }
                break;
            default:
                // Any other byte code: code type 9 sends the fixed value, and every other type
                // starts ChecksumThread and returns the params without a CHECKSUM entry.
                if (codeType == 9) {
                    params.put("CHECKSUM", "654321");
                } else {
                    new Thread(new ChecksumThread(this)).start();
                }
                break;
        }
        return params;
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        int stringId;
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            stringId = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 确认连接设备的对话框
     */
    final void showConnectDialog(final String bluetoothAddress, String boardName, final String inputValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage(getResources().getString(R.string.pairConfirm));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.OK), new ConnectConfirmListener(this, inputValue, bluetoothAddress));
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),new ConnectCancelListener(this));
        dialogBuilder.show();
    }

    /**
     * 测试接口请求
     */
    void sendTestRequest(String testData) {
        // testData is not sent; it goes to SendTestCallback, and the body carries only MEMBER_ID
        // and VEHICLE_ID.
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.TEST_URL, buildTestParams(), new SendTestCallback(this, testData));
    }

    /**
     * 通过蓝牙发送数据
     */
    void sendBytesToDevice(byte[] sendBytes) {
        // The bytes are written on a new thread, and the "connet" marker is passed at once to
        // outputChannel, which starts its own thread, so the two run in no fixed order.
        new SendBytesThread(this, sendBytes).start();
        if (outputChannel != null) {
            outputChannel.onDataWritten("connet".getBytes());
        }
    }

    /**
     * 请求校验码
     */
    void postChecksumRequest(final String bluetoothPassword) {
        AsyncHttpClient mApi = new AsyncHttpClient();
        // buildChecksumParams runs here, before the post, so its ConfigStore write and any
        // ChecksumThread start happen when this is called, not when the response arrives.
        mApi.post(ApiUrls.CHECKSUM_URL, buildChecksumParams(), new ChecksumCallback(this, bluetoothPassword));
    }

    private IntentFilter buildLocalFilter() {
        // Registered through LocalBroadcastManager, so it only sees ACTION_LOCAL intents sent
        // within this app's process.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleConstants.ACTION_LOCAL);
        return filter;
    }

    /**
     * 动态广播
     */
    private IntentFilter buildSystemFilter() {
        // Registered with the system context in onCreate, so it hears screen-on and connectivity
        // broadcasts as well as the Bluetooth state action from BleConstants.
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        systemFilter.addAction(BleConstants.ACTION_BLUETOOTH_STATE);
        return systemFilter;
    }

    String ownerName;
    LocationManagerProxy locationManager;
    LocationListenerImpl locationListener;

    final void checkVehicle() {
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.CHECK_VEHICLE_URL, buildCheckParams(), new CheckVehicleCallback(this));
    }

    /**
     * Apart from member, vehicle, Bluetooth version and GUARD, every value is a fixed default.
     */
    private RequestParams buildInitParams() {
        RequestParams params = new RequestParams();
        params.put("MEMBER_ID", memberId);// 会员
        System.out.println("MEMBER_ID：" + memberId);
        params.put("SYSTEM", "Android");// 手机系统
        params.put("VEHICLE_ID", vehicleCode);// 车辆ID
        System.out.println("VEHICLE_ID：" + vehicleCode);
        System.out.println("感应功能：1");
        params.put("INDUCTION", "1");// 感应功能
        System.out.println("感应距离：4");
        params.put("INDUCTION_DISTANCE", "4");// 感应距离
        System.out.println("摇一摇：0");
        params.put("SHAKE", "0");// 摇一摇
        System.out.println("按键解锁：0");
        params.put("AKEY", "0");// 按键解锁
        System.out.println("仪表校准：-1");
        params.put("METER_CHECK", "-1");// 仪表校准
        System.out.println("手机报警：1");
        params.put("ALARM", "0");// 手机报警
        System.out.println("语音提示：1");
        params.put("VOICE", "1");// 语音提示
        System.out.println("自动设防：0");
        params.put("PROTECT", "0");// 自动设防
        System.out.println("骑车模式：1");
        params.put("RIDE_TYPE", "1");// 骑车模式
        System.out.println("无电助推：1");
        params.put("BOOST", "0");// 无电助推
        System.out.println("无电续航：0");
        params.put("LIFE", "0");// 无电续航
        System.out.println("最大车速：60");
        params.put("MAX_SPEED", "60");// 最大车速
        System.out.println("最大启动电流：100");
        params.put("MAX_CURRENT", "100");// 最大启动电流

        params.put("BLUE_VERSION", ConfigStore.getInstance().getString("versionf", ""));// 蓝牙版本
        String guard = PreferenceHelper.getString(QuitActivity.this, "antiTheft");
        System.out.println("防盗1：" + guard);
        // GUARD is the inverse of the stored "antiTheft" flag: "0" sends "1", and any other value
        // sends "0".
        if (guard.equals("0"))
            params.put("GUARD", "1");// 防盗
        else
            params.put("GUARD", "0");// 防盗
        return params;
    }

    final void uploadInitParams() {
        // The default name and the saved address are written to ConfigStore before the request is
        // sent, so they are set whether or not the upload succeeds.
        ConfigStore.getInstance().putString("text", "我的电动车");
        ConfigStore.getInstance().putString("address", PreferenceHelper.getString(MyApp.getAppContext(), "address"));
        getSharedPreferences("loginInfo", MODE_PRIVATE);
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.INIT_URL, buildInitParams(), new SaveSettingCallback(this));
    }

    /**
     * 扫描附近的蓝牙
     */
    final void startScan() {
        if (!isRefreshing) {
            isRefreshing = true;
            isSearching = true;
            isScanning = true;
            PreferenceHelper.taskRunning = false;
            deviceList.startRefreshing();
            deviceList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            deviceItems.clear();
            if (deviceAdapter != null) {
                deviceAdapter.clear();
            }
            new RestartScanThread(this).start();
        }
    }

    /**
     * 蓝牙关闭后复位连接状态（消息 1）
     */
    void resetState() {
        isConnecting = false;
        isPaired = false;
        isRefreshing = false;
        selectedIndex = -1;
        PreferenceHelper.connected = false;
        PreferenceHelper.pairingMode = false;
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        // The received bytes are handled on a new thread, off the caller's thread.
        new DataReceivedThread(this, bytes).start();
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo actNetInfo = connMgr.getActiveNetworkInfo();
            if (actNetInfo != null && actNetInfo.isConnected()) {
                if (actNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    @Override
    public void onCommandReceived(byte[] command) {
        if (MyApp.getConnection() != null) {
            // Decoded with the platform default charset; the three text commands below are each 9
            // characters long, which is why they sit under case 9.
            String cmdStr = new String(command);
            switch (command.length) {
                case 10:
                    break;
                case 9:
                    if ("operation".equals(cmdStr)) {
                        // Acted on only while commandEnabled is set; onConnectionStateChanged
                        // clears it when the link drops.
                        if (PreferenceHelper.commandEnabled) {
                            if(notifyEnabled){
                                uiHandler.obtainMessage(msgNotify).sendToTarget();
                            }
                            PreferenceHelper.operationActive = true;
                            PreferenceHelper.taskRunning = false;
                            PreferenceHelper.sendPending = false;
                            PreferenceHelper.ready = false;
                            PreferenceHelper.pairingMode = false;
                            String soundOn = PreferenceHelper.getString(this, "reaction");
                            // Plays the signal when "reaction" is "true" or stored as empty text;
                            // any other value sends the command directly instead.
                            if ("true".equals(soundOn) || "".equals(soundOn)) {
                                int signalLevel = PreferenceHelper.getInt(this, "seekBar");
                                // A stored seekBar value of -1 becomes level 2.
                                if (signalLevel == -1) {
                                    signalLevel = 2;
                                }
                                new SignalThread(this,signalLevel).start();
                            }else {
                                new SendCommandThread(this).start();
                            }
                        }
                    }
                    if("landscape".equals(cmdStr)){
                    }
                    // Stops the alarm with the same timer-then-player teardown as on disconnect
                    // and in onDestroy.
                    if ("stopAlarm".equals(cmdStr)) {
                        if (alarmTimer != null) {
                            alarmTimer.cancel();
                            alarmTimer = null;
                        }
                        if (alarmPlayer != null) {
                            alarmPlayer.stop();
                            alarmPlayer = null;
                        }
                    }
                    break;
                case 12:
                    new DisconnectThread(this,cmdStr).start();
                    break;
                case 17:
                    if (bluetoothAdapter.isEnabled()) {
                        new ConnectThread(this,cmdStr).start();
                    }
                    break;
                default:
                    // Only success is logged; a failed send gives no feedback here.
                    if (MyApp.getConnection().send(command, true)) {
                        Log.i(logTag, "send success");
                    }
                    break;
            }
        }
    }

    @Override
    public void onDataWritten(byte[] data) {
        new DataWrittenThread(this,data).start();
    }

    /**
     * Recreated when the adapter turns on, unless pairing mode is set. It is cancelled when the
     * adapter turns off and in onDestroy, and on disconnect its null check decides whether
     * taskRunning is set.
     */
    private Timer bluetoothTimer;

    @Override
    public void onAdapterStateChanged(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON: {//打开
                PreferenceHelper.bluetoothOn = true;
                Log.e(logTag, "bluetooth on");
                if (bluetoothTimer != null) {
                    bluetoothTimer.cancel();
                    bluetoothTimer = null;
                }
                if (!PreferenceHelper.pairingMode) {
                    bluetoothTimer = new Timer();
                }
            }
            break;
            case BluetoothAdapter.STATE_OFF: {
                PreferenceHelper.bluetoothOn = false;
                Log.e(logTag, "bluetooth off");
                PreferenceHelper.bluetoothOn = false;
                //蓝牙关闭线程
                new BluetoothOffThread(this).start();
                // After the off handling starts, "5" is sent through sendBytesToDevice, which also
                // passes the "connet" marker to onDataWritten.
                if (bluetoothTimer != null) {
                    bluetoothTimer.cancel();
                    bluetoothTimer = null;
                }
                /*
                 * 蓝牙关闭 发送蓝牙关闭的标识
                 */
                sendBytesToDevice("5".getBytes());
            }
            break;
            default: {

            }
            break;
        }
    }

    DeviceListAdapter deviceAdapter;
    ArrayList<DeviceEntity> deviceItems;
    Timer timeoutTimer;
    Timer retryTimer;
    Timer pollTimer;
    Timer sendTimer;
    SoundPlayer alarmPlayer;
    Timer alarmTimer;
    private Timer scanTimeoutTimer;

    @Override
    public void onConnectionStateChanged(int state) {
        Log.e(logTag,"蓝牙状态Q");
        switch (state) {
            case 1://连接
                uiHandler.obtainMessage(stateConnecting).sendToTarget();//2
                new ConnectionCheckThread(this).start();
                break;
            case 0:{//断开
                Log.e(logTag,"断开4");
                // 保存当前位置
                ConfigStore.getInstance().putString("latitude", String.valueOf(latitude));
                ConfigStore.getInstance().putString("longitude", String.valueOf(longitude));
                Log.e(logTag, "断开latitude+longitude" + latitude + longitude);
                postStatus();//位置上传status
                PreferenceHelper.operationActive = false;
                PreferenceHelper.taskRunning = false;
                if (alarmTimer != null) {
                    alarmTimer.cancel();
                    alarmTimer = null;
                }
                if (alarmPlayer != null) {
                    alarmPlayer.stop();
                    alarmPlayer = null;
                }
                cancelScanTimeout();
                PreferenceHelper.commandEnabled = false;
                sendBytesToDevice("disConnected".getBytes());
                uiHandler.obtainMessage(stateConnecting).sendToTarget();
                // taskRunning was set false a few lines above, so DelayedSendThread starts unless
                // another thread has changed the flags. taskRunning becomes true again only when a
                // new bluetoothTimer is created here.
                if (!PreferenceHelper.pairingMode && PreferenceHelper.bluetoothOn) {
                    if (!PreferenceHelper.taskRunning) {
                        if (!PreferenceHelper.sendPending) {
                            if (!PreferenceHelper.ready) {
                                new DelayedSendThread(this).start();
                            }
                        }
                    }
                    if (bluetoothTimer == null) {
                        bluetoothTimer = new Timer();
                        PreferenceHelper.taskRunning = true;
                    }
                }
            }
            break;
        }
    }


    public RequestParams buildCheckParams() {
        RequestParams params = new RequestParams();
        params.put("MEMBER_ID", memberId);
        params.put("VEHICLE_ID", vehicleCode);
        Log.i(logTag, "接口url_checkVe:" + vehicleCode + memberId);
        return params;
    }

    /*
     * 上传车辆信息
     */
    public RequestParams buildVehicleParams() {
        RequestParams params = new RequestParams();
        params.put("BRAND_ID", "1acead4117364b939c4ee486cf96978a");// 车辆品牌BRAND_ID
        params.put("MODEL_NAME", "示例");// 车辆型号 MODEL_NAME
        params.put("BRAND_NAME", "示例");// 车辆品牌BRAND_NAME
        params.put("VEHICLE_ID", vehicleCode);// 车辆ID
        params.put("MEMBER_ID", memberId);// 车主ID
        params.put("COLOR", "白色");// 车辆颜色COLOR
        params.put("VOLTAGE", "60");// 电池电压VOLTAGE
        params.put("TIRE_SIZE", "14");// 轮胎规格TIRE_SIZE
        params.put("LAT", "0.0");// 纬度
        params.put("LON", "0.0");// 经度
        Log.e(logTag, "latitude" + latitude + longitude);
        params.put("CAPACITY", "20");// 电瓶电量CAPACITY
        params.put("MOTOR_POWER", "800");// 电机功率MOTOR_POWER
        params.put("MAX_SPEED", "20");// 最高时速MAX_SPEED
        params.put("LOCATION", "中国");// 位置信息LOCATION
        params.put("FRAMENUM", "1");// 车架号FRAMENUM
        updateCurrentTime();
        params.put("BUY_TIME", currentTime); // 购买时间
        params.put("DEALER", "示例");// 经销商名称DEALER
        params.put("DEALER_PHONE", "123456");// 经销商电话DEALER_PHONE
        params.put("MODEL_ID", "");
        return params;
    }

    /*
     * 车辆绑定
     */
    protected void registerVehicle() {
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.REGISTER_VEHICLE_URL, buildVehicleParams(), new RegisterVehicleCallback(this));
    }

    /**
     * Filled from loginInfo by buildStatusParams; buildAppInfoParams only prints it.
     */
    private String savedVehicleId;

    /* 应用程序信息上传 */
    public RequestParams buildAppInfoParams() {
        // APP_NAME comes from getAppName, which returns null when the label lookup fails.
        RequestParams params = new RequestParams();
        params.put("VEHICLE_ID", vehicleCode);
        params.put("APP_NAME", getAppName(this));
        System.out.println("SetModeActivity1:  " + savedVehicleId + getAppName(this));
        return params;
    }

    void postAppInfo() {
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.APP_INFO_URL, buildAppInfoParams(), new SetModeCallback(this));
    }

    /* 事件上报（如连接超时） */
    void reportEvent(String type, String content, String vehicleId) {
        // The plain AsyncHttpResponseHandler discards the response, so a failed report goes
        // unnoticed.
        RequestParams params = new RequestParams();
        params.put("TYPE", type);
        params.put("CONTENT", content);
        params.put("VEHICLE_ID", vehicleId);
        new AsyncHttpClient().post(ApiUrls.EVENT_URL, params, new AsyncHttpResponseHandler());
    }

    private LinearLayout rootLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 9 with RESULT_OK reads the picked BluetoothDevice from the extras and opens the
        // confirm dialog with the input value of deviceItems at selectedIndex, so a selection must
        // already exist.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 9)) {
            BluetoothDevice selectedDevice = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            showConnectDialog(selectedDevice.getAddress(), selectedDevice.getName(),
                              "" + deviceItems.get(selectedIndex).getInputValue());
        }
        // Code 123 is the return from app settings; on API 23+ the permission is checked again,
        // and the dialog is shown again or dismissed with a success toast.
        if ((requestCode == 123) && (Build.VERSION.SDK_INT >= 23)) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                showMorePopup();
                break;
            case R.id.imgbtn_setting:
                String loginActivity = ConfigStore.getInstance().getString("loginactivity", "");
                // With no owner name the return-to-login prompt appears only when "loginactivity"
                // is "1"; otherwise this click does nothing. onCreate hides this button in that
                // same case.
                if (ownerName == null || ownerName.equals("")) {
                    if (loginActivity.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("温馨提示");
                        builder.setMessage("是否返回登录页？");
                        builder.setNegativeButton("确定", new LoginConfirmListener(this));
                        builder.setPositiveButton("取消", new LoginCancelListener(this));
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("是否返回主页？");
                    builder.setNegativeButton("确定", new HomeConfirmListener(this));
                    builder.setPositiveButton("取消", new HomeCancelListener(this));
                    builder.show();
                }
                break;
            case R.id.tv_location:
                // Opens system location settings with code 887, which onActivityResult does not
                // handle. The case then runs on into default, which only breaks.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 887);
            default:
                break;
        }
        if (MyApp.getBluetoothAdapter() == null) {
            showToast(R.string.no_bluetooth_foun);
        } else {
            if (!MyApp.getBluetoothAdapter().isEnabled()) {
                showToast(R.string.no_bluetooth_foun);
            } else {
                PreferenceHelper.bluetoothOn = true;
                switch (view.getId()) {
                    case R.id.imgbtn_refresh:
                        startScan();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private TextView backButton;
    private ImageView menuButton;
    MyListView deviceList;
    TextView matchTitle;
    private TextView moreButton;
    private TextView locationSettingButton;
    ProgressBar progressBar;
    TextView emptyView;
    private ImageView scanButton;
    private String memberId;
    String currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断版本
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.bluetooth_activity);
        progressTask = new ProgressTask(this);
        connectionHelper = new ConnectionHelper(appContext);
        // 控件实例化

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // The popup is built right after rootLayout is found, because showMorePopup anchors it to
        // rootLayout.
        initPopupWindow();
        SharedPreferences preferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        memberId = preferences.getString("memberId", "");
        Log.i(logTag, "memberId" + memberId);
        ownerName = ConfigStore.getInstance().getString("chezhu", "");
        locationListener = new LocationListenerImpl(this);
        locationManager = LocationManagerProxy.getInstance(QuitActivity.this);
        // Requests AMap location updates from the "lbs" provider at most every 5000 ms or 10 m of
        // movement; stopLocationUpdates removes them.
        locationManager.requestLocationUpdates("lbs", 5000, 10F, locationListener);
        // 定位权限：没有时请求，结果见 onRequestPermissionsResult
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 321);
        }
        updateCurrentTime();// 当前时间
        outputChannel = QuitActivity.this;
        registerReceiver(systemReceiver, buildSystemFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, buildLocalFilter());
        checkBluetoothEnabled();
        // The listener is set before connect() so that the first connection callbacks already
        // reach this activity.
        MyApp.getConnection().setListener(this);
        MyApp.getConnection().connect();
        deviceList = (MyListView)findViewById(R.id.lv_device);
        scanButton = (ImageView)findViewById(R.id.imgbtn_refresh);
        emptyView = (TextView)findViewById(R.id.tv_empty);
        progressBar = (ProgressBar)findViewById(R.id.pb_refresh);
        matchTitle = (TextView)findViewById(R.id.commonbar_title);
        moreButton = (TextView) findViewById(R.id.btn_right);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setText("");
        moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.more));
        moreButton.setOnClickListener(this);
        menuButton = (ImageView)findViewById(R.id.imgbtn_setting);
        locationSettingButton = (TextView) findViewById(R.id.tv_location);
        locationSettingButton.setOnClickListener(this);
        matchTitle.setVisibility(View.VISIBLE);
        matchTitle.setText("蓝牙匹配");
        getIntent().getStringExtra("title");
        String isLand = ConfigStore.getInstance().getString("loginactivity", "");
        // Hides the setting button in the same case where its click handler would do nothing.
        if (ownerName.equals("") && !isLand.equals("1")) {
            menuButton.setVisibility(View.GONE);
        }
        menuButton.setOnClickListener(this);
        backButton = (TextView)findViewById(R.id.commonbar_left);
        // The list is created here and shared with the adapter through setItems; startScan,
        // buildChecksumParams and onActivityResult all read or clear it.
        deviceItems = new ArrayList<DeviceEntity>();
        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setItems(deviceItems);
        deviceList.setAdapter(deviceAdapter);
        scanButton.setOnClickListener(this);
        deviceList.setOnItemClickListener(itemClickListener);
        deviceList.setonRefreshListener(refreshListener);
        isPaired = false;
        backButton.setOnClickListener(new HomeClickListener(this));
        checkAppVersion();
    }

    @Override
    public void onDestroy() {
        ConfigStore.getInstance().putString("loginactivity", "");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        unregisterReceiver(systemReceiver);
        MyApp.getBluetoothAdapter().stopLeScan(scanCallback);
        isScanning = false;
        isSearching = false;
        isConnecting = false;
        isPaired = false;
        isRefreshing = false;
        deviceItems.clear();
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer = null;
        }
        if (alarmTimer != null) {
            alarmTimer.cancel();
            alarmTimer = null;
        }
        if (bluetoothTimer != null) {
            bluetoothTimer.cancel();
            bluetoothTimer = null;
        }
        if (deviceAdapter != null) {
            deviceAdapter.clear();
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter = null;
        }
        cancelScanTimeout();
        if (isDestroying) {
            isDestroying = false;
        }
        cancelScanTimeout();
        progressTask.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long now = System.currentTimeMillis();
            if ((now - lastBackPressTime) > 2000) {
                Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = now;
            } else {
                finish();
                System.exit(1);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 321) && (Build.VERSION.SDK_INT >= 23)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showPermissionDialog();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty and without a super call, so the view hierarchy state is neither restored here nor
     * saved in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 注销位置监听
     */
    public void stopLocationUpdates() {
        locationManager.removeUpdates(locationListener);
        locationManager.destory();
        locationManager = null;
        System.out.println("取消经纬度监听");
    }

    /**
     * Refreshes savedVehicleId from loginInfo, but the body sends the vehicleId field. LAT and LON
     * carry the current coordinates as text, and STATUS is always "0".
     */
    public RequestParams buildStatusParams() {
        SharedPreferences loginInfo = getSharedPreferences("loginInfo", MODE_PRIVATE);
        savedVehicleId = loginInfo.getString("VEHICLE_ID", "");
        RequestParams params = new RequestParams();
        if (String.valueOf(latitude) == null || String.valueOf(latitude).equals("") || String.valueOf(longitude) == null
            || String.valueOf(longitude).equals("")) {
            params.put("LAT", "0.00");// 纬度
            params.put("LON", "0.00");// 经度
        } else {
            params.put("LAT", String.valueOf(latitude));// 纬度
            params.put("LON", String.valueOf(longitude));
        }
        params.put("LOCATION", location);// 地址
        params.put("MEMBER_ID", memberId);// 车主ID
        params.put("VEHICLE_ID", vehicleId);// 车辆ID
        updateCurrentTime();
        params.put("POST_TIME", currentTime);// 时间
        params.put("STATUS", "0");// 状态
        Log.i(logTag, "断开VEHICLE_ID" + vehicleId);
        return params;
    }

    /**
     * Called from the disconnect branch of onConnectionStateChanged.
     */
    public void postStatus() {
        AsyncHttpClient mApi = new AsyncHttpClient();
        mApi.post(ApiUrls.STATUS_URL, buildStatusParams(), new DisconnectCallback(this));
    }

    PopupWindow popupWindow;
    /* 菜单内容页面 */
    private View popupView;

    /**
     * Sets a transparent background and dims the activity window to alpha 0.4, then rewires the
     * three popup entries on each show. Before API 24 the popup is placed at bottom-left; from API
     * 24 it is placed at the left edge, offset by rootLayout's height.
     */
    void showMorePopup() {
        ColorDrawable pw_bg = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(pw_bg);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        TextView closeText = (TextView) popupView.findViewById(R.id.tv_close);
        closeText.setOnClickListener(new PopupCloseListener(QuitActivity.this));
        TextView useMsg = (TextView) popupView.findViewById(R.id.tv_usemsg);
        useMsg.setText("使用说明");
        useMsg.setOnClickListener(new UsageGuideListener(QuitActivity.this));
        TextView cancel = (TextView) popupView.findViewById(R.id.tv_usemsg2);
        cancel.setText("切换账号");
        cancel.setOnClickListener(new SwitchAccountListener(QuitActivity.this));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnim);
        if (Build.VERSION.SDK_INT < 24) {
            int[] location = new int[2];
            popupView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootLayout, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(rootLayout, Gravity.LEFT, 0, rootLayout.getHeight());
        }
    }

    /**
     * Built once in onCreate and reused by showMorePopup. Being focusable and outside-touchable
     * with a background drawable lets taps outside close it, after which PopupDismissListener
     * runs.
     */
    void initPopupWindow() {
        popupView = getLayoutInflater().inflate(R.layout.popup_window, null);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupDismissListener(QuitActivity.this));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

}
