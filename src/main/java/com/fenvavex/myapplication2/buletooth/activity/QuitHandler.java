/*
 * Runs QuitActivity's UI changes and timers from posted messages, choosing the branch by the
 * message's what code. Most branches toggle the progress bar, the empty view and the device list,
 * or push deviceItems into the adapter. Others start location updates, run the connect and pairing
 * timers, poll the device or show dialogs. State is shared through the activity's fields and
 * static PreferenceHelper flags, which threads and timer tasks change before posting here. Codes
 * not listed fall to default and are ignored.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.location.LocationManagerProxy;
import com.fenvavex.myapplication2.buletooth.adapter.DeviceListAdapter;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

import java.util.Timer;

/**
 * Main-thread handler for {@link QuitActivity}: scan/connection UI, location, permission and upgrade dialogs.
 */
class QuitHandler extends Handler {
    final QuitActivity activity;

    QuitHandler(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            // The connecting flag and activity state are reset even while a search runs. Only the
            // list reset below is skipped then.
            case 1:
                PreferenceHelper.connecting = false;
                activity.resetState();
                if (activity.isSearching){
                    return;
                }
                activity.showMessage(2131296359);
                activity.progressBar.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
                activity.deviceItems.clear();
                activity.deviceList.setVisibility(View.VISIBLE);
                return;

            case 2:
                // Location updates come from the "lbs" provider with 5000 ms and 10 as the time
                // and distance limits, in the Android LocationManager argument order.
                activity.locationManager = LocationManagerProxy.getInstance(activity);
                activity.locationManager.requestLocationUpdates("lbs", 5000L, 10F, activity.locationListener);
                return;

            // On the first call the adapter is created and bound, and that early return leaves
            // isRefreshing unchanged. Later calls only refresh the items and clear isRefreshing.
            case 3:
                PreferenceHelper.searching = false;
                activity.progressBar.setVisibility(View.GONE);
                activity.deviceList.setVisibility(View.VISIBLE);
                if (activity.deviceAdapter == null){
                    activity.deviceAdapter = new DeviceListAdapter(MyApp.getContext());
                    activity.deviceAdapter.setItems(activity.deviceItems);
                    activity.deviceList.setAdapter(activity.deviceAdapter);
                    return;
                }
                activity.deviceAdapter.setItems(activity.deviceItems);
                activity.isRefreshing = false;
                return;

            // The selection is marked disconnected and the timeout is reported only when something
            // is selected and the list is non-empty. The connecting flag is cleared either way.
            case 4:
                if (activity.selectedIndex != -1 && activity.deviceItems.size() > 0){
                    activity.deviceItems.get(activity.selectedIndex).setConnected(false);
                    if (activity.deviceAdapter != null){
                        activity.deviceAdapter.setItems(activity.deviceItems);
                    }
                    activity.showMessage(2131296408);
                    activity.reportEvent("\u8d85\u65f6", "\u8fde\u63a5\u8d85\u65f6", activity.vehicleCode);
                }
                PreferenceHelper.connecting = false;
                return;

            case 5:
                activity.progressBar.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
                activity.deviceList.setVisibility(View.VISIBLE);
                return;

            case 6:
                PreferenceHelper.putString(activity.context, "address", "");
                activity.deviceList.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
                activity.vehicleCode = "";
                // isConnecting is cleared only when a selection exists. selectedIndex must then be
                // a valid list index.
                if (activity.selectedIndex != -1){
                    activity.deviceItems.get(activity.selectedIndex).setConnected(false);
                    if (activity.deviceAdapter != null){
                        activity.deviceAdapter.setItems(activity.deviceItems);
                    }
                    activity.isConnecting = false;
                }
                return;

            case 7:
                activity.progressBar.setVisibility(View.GONE);
                return;

            // The progress view appears only while Bluetooth is on, but isRefreshing is cleared in
            // every case.
            case 8:
                if (PreferenceHelper.bluetoothOn){
                    Log.e("QuitActivity", (new StringBuilder("mProgressBar:")).append(activity.progressBar).toString());
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                    activity.deviceList.setVisibility(View.GONE);
                }
                activity.isRefreshing = false;
                return;

            case 9:
                Log.e("QuitActivity", "\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\ufffd\ufffd\ufffdQuit");
                activity.progressBar.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.GONE);
                return;

            case 13:
                PreferenceHelper.connecting = true;
                activity.progressTask.show(activity.context, "", true, null);
                // Without a vehicle code, only the progress dialog and flag change. With one, a
                // single 10-second ConnectTimeoutTask replaces any earlier one and checkVehicle
                // runs.
                if (activity.vehicleCode != null && !activity.vehicleCode.equals("")){
                    if (activity.sendTimer != null){
                        activity.sendTimer.cancel();
                        activity.sendTimer = null;
                    }
                    activity.sendTimer = new Timer();
                    activity.sendTimer.schedule(new ConnectTimeoutTask(activity), 10000L);
                    activity.checkVehicle();
                }
                // The screen stays on while connecting.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;

            case 30:
                // When connectionState is 18, the poll is skipped entirely.
                if (QuitActivity.connectionState != 18){
                    // The sendDelay pause happens at most once while delayApplied stays true: the
                    // poll is posted again after it. After that, polls go out at once.
                    if (PreferenceHelper.connected && !PreferenceHelper.delayApplied){
                        PreferenceHelper.delayApplied = true;
                        sendEmptyMessageDelayed(30, PreferenceHelper.sendDelay);
                        return;
                    }
                    // This branch doesn't post code 30 again after sending, so a further poll
                    // needs another message.
                    MyApp.getBleClient().send(AntiTheftPacket.pollPacket, true);
                }
                return;

            case 100:
                // listShown makes this run at most once while it stays true, and only when not
                // connected, not busy and Bluetooth is on.
                if (!PreferenceHelper.connected && !PreferenceHelper.busy && !PreferenceHelper.listShown && PreferenceHelper.bluetoothOn){
                    PreferenceHelper.listShown = true;
                    activity.progressBar.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.GONE);
                    activity.deviceList.setVisibility(View.VISIBLE);
                }
                return;

            case 2333:
                activity.progressTask.cancel();
                // The progress dialog closes first. Because the alert can't be cancelled, it
                // closes only through one of its two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage("\u60a8\u5f53\u524d\u6ca1\u6709\u4f7f\u7528\u8be5\u8f66\u7684\u6743\u9650\uff0c\u8bf7\u8054\u7cfb\u8f66\u4e3b\uff0c\u5c06\u60a8\u6dfb\u4e3a\u7528\u8f66\u4eba\uff0c\u7136\u540e\u91cd\u8bd5\u3002");
                // The positive button only closes the dialog. The negative one dials the number in
                // the activity's addressText.
                builder.setPositiveButton("\u53d6\u6d88", new CancelDialogListener(this));
                builder.setNegativeButton("\u547c\u53eb", new CallDialogListener(this));
                builder.setCancelable(false);
                builder.show();
                Log.e("QuitActivity", "\u63a5\u53e3\u6267\u884c\u4e86");
                return;

            // The bundle must hold "ID", "version" and "url", and selectedIndex must be valid.
            // parseFloat throws on a missing or non-numeric version.
            case 6666:
                Bundle bundle = message.getData();
                String id = bundle.getString("ID");
                String version = bundle.getString("version");
                String url = bundle.getString("url");
                int versionCode;
                // Type 161 devices are compared by their alternate version code, and all other
                // types by the main version code.
                if (activity.deviceItems.get(activity.selectedIndex).getType() == 161){
                    versionCode = activity.deviceItems.get(activity.selectedIndex).getAltVersionCode();
                } else{
                    versionCode = activity.deviceItems.get(activity.selectedIndex).getVersionCode();
                }
                // The code is read as two decimal digits packed into 4-bit halves. For example, 37
                // (0x25) gives tens 2, then 37 - 12 = 25, then 2.5.
                int tens = versionCode / 16;
                float currentVersion = (versionCode - tens * 6) / 10F;
                // Written as not-greater-or-equal, so a NaN server version also opens the upgrade
                // dialog. If the device is older, the user chooses between upgrading and
                // connecting directly.
                if (!(currentVersion >= Float.parseFloat(version))){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setTitle("\u6e29\u99a8\u63d0\u793a");
                    builder1.setMessage("\u6b64\u6b21\u5347\u7ea7\uff0c\u624b\u673a\u8981\u9760\u8fd1\u8f66\u8f86\uff0c\u9700\u65f6\u7ea61-3\u5206\u949f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff0c\u82e5\u4e00\u6b21\u5347\u7ea7\u4e0d\u6210\u529f\uff0c\u8bf7\u5c1d\u8bd5\u591a\u6b21\u5347\u7ea7\u3002");
                    builder1.setPositiveButton("\u786e\u5b9a", new UpgradeConfirmListener(this, url, id));
                    builder1.setNegativeButton("\u76f4\u63a5\u8fde\u63a5", new DirectConnectListener(this, id));
                    builder1.show();
                    return;
                }
                // When the device is up to date, it connects at once, the same way the
                // direct-connect button does.
                if (activity.deviceItems.size() > 0){
                    activity.deviceItems.get(activity.selectedIndex).setConnected(true);
                    if (activity.deviceAdapter != null){
                        activity.deviceAdapter.setItems(activity.deviceItems);
                    }
                }
                activity.isConnecting = true;
                activity.vehicleCode = id;
                PreferenceHelper.pairingMode = true;
                PreferenceHelper.commandEnabled = true;
                if (activity.bleService != null){
                    activity.bleService.write(id.getBytes());
                    PreferenceHelper.putString(activity.context, "address", id);
                    Log.e("QuitActivity", (new StringBuilder("showPairdDialog() - \ufffd\ufffd\ufffd\u04e3\ufffd")).append(id).toString());
                }
                activity.isPaired = false;
                // Only one 15-second PairTimeoutTask is kept pending, because any earlier
                // retryTimer is cancelled first.
                if (activity.retryTimer != null){
                    activity.retryTimer.cancel();
                    activity.retryTimer = null;
                }
                activity.retryTimer = new Timer();
                activity.retryTimer.schedule(new PairTimeoutTask(activity), 15000L);
                return;
        }
    }

}
