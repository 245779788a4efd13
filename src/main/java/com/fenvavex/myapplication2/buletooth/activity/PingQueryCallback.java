/*
 * Fills the PIN text field from a query reply: when "result" is "1", the "VEHICLE_PING" value is
 * shown only while the PIN switch is on, and the field is cleared otherwise. Parse errors are
 * printed and network failures show a short error toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PingQueryCallback extends AsyncHttpResponseHandler {
    final SettingActivity activity;

    PingQueryCallback(SettingActivity mContext) {
        activity = mContext;
    }

    public void onSuccess(String response) {
        super.onSuccess(response);
        System.out.println("url_getPing:" + response);
        try {
            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            // Any other result leaves the field unchanged.
            if (result.equals("1")) {
                String message = object.getString("VEHICLE_PING");
                // The text "null" is treated as no PIN and empties the field.
                if (message.equals("null")) {
                    activity.pinText.setText("");
                } else if (message != null && !message.equals("null")) {
                    if (activity.pinSwitch.isChecked()) {
                        activity.pinText.setText(message);
                    } else {
                        activity.pinText.setText("");
                    }
                }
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
