package com.fenvavex.myapplication2.buletooth.activity;

/**
 * Writes the bytes through the in-app command channel; onCommandReceived routes them or forwards them to
 * the scooter.
 */
class SendBytesThread extends Thread {
    final QuitActivity activity;
    final byte[] bytes;

    SendBytesThread(QuitActivity activity, byte[] bytes) {
        this.activity = activity;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        activity.bleService.write(bytes);
    }

}
