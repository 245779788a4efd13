package com.fenvavex.myapplication2.buletooth.activity;

import com.a.a.a.f;

/**
 * HTTP callback of the status upload after a disconnect; the answer is only logged.
 */
class DisconnectCallback extends f {
    final QuitActivity activity;

    DisconnectCallback(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String content) {
        super.a(content);
        System.out.println("url_status:" + content);
    }

}
