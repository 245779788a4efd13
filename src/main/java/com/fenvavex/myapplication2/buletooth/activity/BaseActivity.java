/*
 * Base screen for the other pages. onCreate fills the shared context fields and the command
 * channel from MyApp, so subclasses must call super.onCreate before they use them. checkAppVersion
 * posts to the version URL, and AppVersionCallback compares the server's version with versionName
 * and calls showUpdateDialog when the server's is newer. The dialog's buttons are handled by
 * StartVersionServiceListener and FinishClickListener.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.ble.BleService;
import com.fenvavex.myapplication2.buletooth.utils.ApiUrls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 各页面的基类
 */
public class BaseActivity extends Activity {
    protected Context context;
    protected Context appContext;
    /* 应用内的指令通道 */
    protected BleService bleService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this activity; appContext is the application context, which lives as long as
        // the process rather than this screen.
        context = this;
        appContext = getApplicationContext();
        // Read once per creation; subclasses use this field rather than asking MyApp again.
        bleService = MyApp.getBleService();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查应用版本：服务器上的版本较新时弹出更新对话框（AppVersionCallback）
     */
    protected void checkAppVersion() {
        // Empty RequestParams, so the request carries no fields; the answer goes to
        // AppVersionCallback.
        new AsyncHttpClient().post(ApiUrls.APP_VERSION_URL, new RequestParams(), new AppVersionCallback(this));
    }

    /**
     * 更新对话框：更新启动 VersionService 下载新版本，不更新则关闭本页面
     */
    void showUpdateDialog() {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user has to pick one of the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, new StartVersionServiceListener(this))
                .setNegativeButton(R.string.update_exit, null)
                .setCancelable(false)
                .show();
        // The negative listener is null in the builder and is replaced here because getButton
        // returns the button only after show(). A listener set straight on the button replaces the
        // dialog's own handler, so a tap no longer closes the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new FinishClickListener(this));
    }
}
