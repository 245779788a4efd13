/*
 * Handles the set-mode HTTP reply. On result "1" it opens HomePageActivity and finishes this
 * screen. On any other result it shows the server's message. On a network failure it closes the
 * progress dialog and shows a toast.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * HTTP callback for set-mode; navigates home on success or shows server {@code message} on failure.
 */
class SetModeCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;

    SetModeCallback(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        super.onFailure(throwable, s);
        activity.progressTask.cancel();
        Toast.makeText(activity.getApplicationContext(), "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        Log.i("SetModeActivity ", s);
        try{
            // The progress dialog is closed before parsing, so it closes even when the JSON is
            // bad.
            activity.progressTask.cancel();
            JSONObject jsonObject = new JSONObject(s);
            // A missing "result" key or invalid JSON lands in the catch below and is only logged.
            if (jsonObject.getString("result").equals("1")){
                Intent intent = new Intent();
                intent.setClass(activity.getApplicationContext(), HomePageActivity.class);
                activity.startActivity(intent);
                // finish removes this screen, so Back doesn't return here after success.
                activity.finish();
            } else{
                MessageUtils.show(activity, jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
