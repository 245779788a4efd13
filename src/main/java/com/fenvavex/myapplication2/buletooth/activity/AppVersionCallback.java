package com.fenvavex.myapplication2.buletooth.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * HTTP callback for the app version check; shows the update dialog when the server's version is newer
 * than this app's versionName.
 */
class AppVersionCallback extends AsyncHttpResponseHandler {
    final BaseActivity activity;

    AppVersionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            if (jsonObject.getString("result").equals("1")
                    && Float.parseFloat(jsonObject.getString("version")) > Float.parseFloat(current)) {
                activity.showUpdateDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
