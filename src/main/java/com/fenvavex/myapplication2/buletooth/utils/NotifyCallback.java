/*
 * Sends each event from the upgrade's notify subscription to a new thread: data goes to
 * NotifyDataRunnable, exceptions to NotifyFailureRunnable, and c() to NotifySuccessRunnable.
 * Consecutive notifications may therefore be handled at the same time.
 */
package com.fenvavex.myapplication2.buletooth.utils;

class NotifyCallback extends com.fastble.b.e {
    final OadManager oadManager;

    NotifyCallback(OadManager oadManager) {
        this.oadManager = oadManager;
    }

    @Override
    public void a(com.fastble.c.a_2 exception) {
        new Thread(new NotifyFailureRunnable(this,exception)).start();
    }

    @Override
    public void a(byte[] data) {
        new Thread(new NotifyDataRunnable(this, data)).start();
    }



    @Override
    public void c() {
        new Thread(new NotifySuccessRunnable(this)).start();
    }
}
