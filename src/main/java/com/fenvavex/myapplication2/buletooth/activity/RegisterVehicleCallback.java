/*
 * Handles the answer to the registration of a vehicle that the check found unregistered. On result
 * "1" the flow goes on into uploadInitParams with the wait dialog still showing. Any other result
 * closes the dialog and shows the server's message; a network failure closes it with a toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback of the vehicle registration: "1" uploads the initial settings, anything else shows the
 * server message.
 */
class RegisterVehicleCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;

    RegisterVehicleCallback(QuitActivity activity) {
        this.activity = activity;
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
        System.out.println("url_addVe:" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.getString("result").equals("1")) {
                // The dialog is not closed here, so the user keeps waiting through the settings
                // upload that follows.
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
