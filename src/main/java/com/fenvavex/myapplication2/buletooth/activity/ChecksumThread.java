package com.fenvavex.myapplication2.buletooth.activity;

import android.util.Log;

/**
 * Started for boards without a fixed checksum: the request then goes out without CHECKSUM and the server
 * answers with its default firmware. Only logs the board.
 */
class ChecksumThread implements Runnable {
    final QuitActivity activity;

    ChecksumThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("QuitActivity", "无固定校验码：" + activity.vehicleId);
    }

}
