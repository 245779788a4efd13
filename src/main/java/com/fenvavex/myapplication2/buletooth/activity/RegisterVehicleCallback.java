package com.fenvavex.myapplication2.buletooth.activity;

import android.widget.Toast;

import com.a.a.a.f;
import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback of the vehicle registration: "1" uploads the initial settings, anything else shows the
 * server message.
 */
class RegisterVehicleCallback extends f {
    final QuitActivity activity;

    RegisterVehicleCallback(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Throwable throwable, String s) {
        super.a(throwable, s);
        activity.progressTask.cancel();
        Toast.makeText(activity.getApplicationContext(), "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(String content) {
        super.a(content);
        System.out.println("url_addVe:" + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.getString("result").equals("1")) {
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
