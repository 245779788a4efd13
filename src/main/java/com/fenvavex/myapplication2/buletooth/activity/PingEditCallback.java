/*
 * Handles the reply to a PIN edit request: the body is logged with its request tag and parsed for
 * a "result" field, JSON errors are printed, and network failures show a short error toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PingEditCallback extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    PingEditCallback(SettingActivity mContext) {
        activity = mContext;
    }

    public void onSuccess(String response) {
        super.onSuccess(response);
        System.out.println("url_editPing:" + response);
        try {
            JSONObject object = new JSONObject(response);
            // getString throws JSONException when "result" is missing, which lands in the catch
            // below.
            String result = object.getString("result");
            if (result.equals("1")) {

            } else {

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
