package com.fenvavex.myapplication2.buletooth.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * HTTP callback of the status upload after a disconnect; the answer is only logged.
 */
class DisconnectCallback extends AsyncHttpResponseHandler {
    final QuitActivity activity;

    DisconnectCallback(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        System.out.println("url_status:" + content);
    }

}
