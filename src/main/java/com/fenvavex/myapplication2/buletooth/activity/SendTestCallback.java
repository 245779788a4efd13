/*
 * Handles the answer to the vehicle test request sent from the connect dialog. Result "1" moves on
 * to the checksum request with the same device address and keeps the wait dialog. "0" stores the
 * owner's phone number and posts message 2333. Other results and network failures close the wait
 * dialog and tell the user why.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback of the vehicle test: "1" goes on to the checksum request, "0" shows the 2333 dialog with
 * the owner's phone, anything else the server message.
 */
class SendTestCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;
    /* 设备地址，随后作为车辆ID写入 */
    final String testData;

    SendTestCallback(QuitActivity activity, String testData) {
        this.activity = activity;
        this.testData = testData;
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
        System.out.println("url_test:" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            String result = jsonObject.getString("result");
            if (result.equals("1")) {
                activity.postChecksumRequest(testData);
            } else if (result.equals("0")) {
                // 没有用车权限：2333 对话框可呼叫车主
                activity.addressText = jsonObject.getString("PHONE");
                // addressText is written just before posting, so the handler for 2333 finds the
                // phone number there.
                activity.uiHandler.obtainMessage(2333).sendToTarget();
            } else {
                activity.progressTask.cancel();
                MessageUtils.show(activity, jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
