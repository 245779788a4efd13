/*
 * Handles the answer to the firmware checksum request. The wait dialog is closed first on both
 * success and failure. On result "1" the server's version and url are packed with the device
 * address into a Bundle and sent to uiHandler as message 6666, so the handler acts on them rather
 * than this network callback.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback of the firmware checksum request: message 6666 carries the ID (the device address) and the
 * server's firmware version and download url.
 */
class ChecksumCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;
    /**
     * The device address given by the caller; it goes into the bundle under the key ID.
     */
    final String bluetoothPassword;

    ChecksumCallback(QuitActivity activity, String bluetoothPassword) {
        this.activity = activity;
        this.bluetoothPassword = bluetoothPassword;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        activity.progressTask.cancel();
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        System.out.println("url_checksum:" + content);
        // Closed before parsing, so the dialog goes away even when the JSON is malformed.
        activity.progressTask.cancel();
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.getString("result").equals("1")) {
                // obtainMessage makes uiHandler the target, so sendToTarget queues the message on
                // that handler's thread. The keys ID, version and url are the ones a reader of
                // 6666 has to use.
                Message message = activity.uiHandler.obtainMessage(6666);
                Bundle bundle = new Bundle();
                bundle.putString("ID", bluetoothPassword);
                bundle.putString("version", jsonObject.getString("version"));
                bundle.putString("url", jsonObject.getString("url"));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                MessageUtils.show(activity, jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
