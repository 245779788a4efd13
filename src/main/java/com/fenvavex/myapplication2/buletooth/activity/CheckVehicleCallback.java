/*
 * Handles the server's answer to the vehicle check. Both outcomes first stop the pending connect
 * timeout in sendTimer, so ConnectTimeoutTask cannot post message 4 once an answer has come. A
 * success is then routed by its result code, and a failure closes the wait dialog with a network
 * toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback of the vehicle check: "0" (not registered) registers it, "1" (registered to this member)
 * uploads the initial settings, anything else shows the server message.
 */
class CheckVehicleCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;

    CheckVehicleCallback(QuitActivity activity) {
        this.activity = activity;
    }

    /* 服务器已回答：停止连接超时 */
    private void cancelConnectTimeout() {
        // The null check and reset let this run more than once. Calling Timer.cancel on a timer
        // whose task has already fired has no further effect.
        if (activity.sendTimer != null) {
            activity.sendTimer.cancel();
            activity.sendTimer = null;
        }
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        cancelConnectTimeout();
        // A failure closes the wait dialog that the connect confirm opened and ends the flow here.
        activity.progressTask.cancel();
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        System.out.println("url_checkVe:" + content);
        cancelConnectTimeout();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The result is compared as a string. "0" and "1" leave the wait dialog up for the
            // next request; any other value closes it and shows the server's message.
            String result = jsonObject.getString("result");
            if (result.equals("0")) {
                activity.registerVehicle();
            } else if (result.equals("1")) {
                activity.uploadInitParams();
            } else {
                activity.progressTask.cancel();
                MessageUtils.show(activity, jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
