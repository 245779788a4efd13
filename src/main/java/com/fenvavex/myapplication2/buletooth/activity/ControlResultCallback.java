/*
 * Handles the response of a control request: a successful body is logged and parsed as JSON for
 * its "result" field, a body that is not JSON or lacks that field only prints a stack trace, and a
 * network failure shows a short error toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ControlResultCallback extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    ControlResultCallback(SettingActivity mContext) {
        activity = mContext;
    }

    public void onSuccess(String response) {
        super.onSuccess(response);
        System.out.println(":" + response);
        try {
            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            if (result.equals("1")) {
            } else if (result.equals("-1")) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable error, String response) {
        super.onFailure(error, response);
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }
}
