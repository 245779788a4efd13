/*
 * Handles the result of the MTU request that startUpgrade makes with 247. On success it passes the
 * MTU less 3 to a_2.a().b, so 247 becomes 244. On failure it dismisses the progress dialog if one
 * exists.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.util.Log;

import com.fastble.a_2;

/**
 * MTU值改变
 */
class MtuChangeCallback extends com.fastble.b.d {
    final OadManager oadManager;

    MtuChangeCallback(OadManager oadManager) {
        this.oadManager = oadManager;
    }

    @Override
    public void a(int mtu) {
        Log.d("zxy","mtu: "+String.valueOf(mtu));
        Log.i("OAD","MTU更改成功，MTU size " + String.valueOf(mtu));
        a_2.a().b(mtu - 3);

    }

    @Override
    public void a(com.fastble.c.a_2 exception) {
        Log.i("OAD","MTU改变失败，请将硬件reset并重启软件");
        if (oadManager.progressDialog != null) {
            oadManager.progressDialog.dismiss();
        }
    }
}
