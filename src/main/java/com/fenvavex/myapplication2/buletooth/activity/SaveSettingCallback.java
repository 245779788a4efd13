/*
 * Handles the save-settings HTTP reply. On result "1" it writes default values for the stored ride
 * and alarm settings, clears the two app settings values, marks the login info and then calls
 * postAppInfo. Any other result except "-1" shows the server's message.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback for saving settings; on success resets the local settings to their defaults.
 */
class SaveSettingCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;

    SaveSettingCallback(QuitActivity activity) {
        this.activity = activity;
    }

    /**
     * A network failure closes the progress dialog and shows a toast.
     */
    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        activity.progressTask.cancel();
        Toast.makeText(activity.getApplicationContext(), "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        System.out.println((new StringBuilder("url_saveSetting:")).append(content).toString());
        try{
            JSONObject jsonObject = new JSONObject(content);
            String result = jsonObject.getString("result");
            // Result "-1" falls through both branches, so the user sees nothing.
            if (result.equals("1")){
                PreferenceHelper.putFlag(activity, "reaction", "true");
                PreferenceHelper.putInt(activity, "seekBar", 2);
                MyApp.getSettings().setFirstValue("");
                MyApp.getSettings().setSecondValue("");
                PreferenceHelper.putInt(activity, "calibrationseekBar", -1);
                PreferenceHelper.putString(activity, "mobileAlarm", "false");
                PreferenceHelper.putString(activity, "speakTips", "true");
                PreferenceHelper.putString(activity, "autoOff", "0");
                PreferenceHelper.putString(activity, "rideMode", "1");
                PreferenceHelper.putString(activity, "noChargeBoost", "1");
                PreferenceHelper.putString(activity, "noChargeGoing", "1");
                PreferenceHelper.putInt(activity, "maxSpeed", 100);
                PreferenceHelper.putInt(activity, "maxStartElectricity", 100);
                // commit writes synchronously, so both login-info keys are saved before
                // postAppInfo runs.
                SharedPreferences.Editor editor = activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit();
                editor.putString("UserSetting", "1");
                editor.putString("whereActivity", "1");
                editor.commit();
                // postAppInfo runs only after every default above has been written.
                activity.postAppInfo();
            } else if(!result.equals("-1")) {
                // getString throws JSONException if "message" is missing, and the catch below
                // handles it.
                Toast.makeText(activity.getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
