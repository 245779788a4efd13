/*
 * Reports writes issued by OadManager.writeChunk. The progress overload sets writeAcknowledged to
 * true only when current equals total, so 3 of 5 keeps it false and 5 of 5 lets the next write
 * through. The failure overload only logs and leaves the flag unchanged.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.util.Log;

/**
 * 写特征值的Callback
 *
 */
class WriteCallback extends com.fastble.b.h {
    final OadManager oadManager;

    WriteCallback(OadManager oadManager) {
        this.oadManager = oadManager;
    }

    @Override
    public void a(int current, int total, byte[] justWrite) {
        Log.d("OAD", String.valueOf(System.currentTimeMillis()) + " : write success current " + String.valueOf(current) + " total " + String.valueOf(total));
        oadManager.writeAcknowledged = !(total != current);
    }

    @Override
    public void a(com.fastble.c.a_2 exception) {
        Log.d("zxy", String.valueOf(System.currentTimeMillis()) + " : write fail " + exception.toString());
    }
}
