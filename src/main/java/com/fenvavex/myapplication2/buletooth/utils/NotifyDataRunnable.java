/*
 * Handles one device notification on its own thread, telling frames apart by byte 1 after a lead
 * byte of -1, which is 0xFF as a signed byte. A write-request frame names a byte offset; the
 * runnable cuts that packet from OadManager.firmware, wraps it with an index, CRC16 and markers,
 * and sends it through writeChunk. Once the offset is past the firmware it sends a closing frame
 * instead. An end frame dismisses the progress dialog and broadcasts ACTION_OAD_STATE.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Intent;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.constant.BleConstants;

class NotifyDataRunnable implements Runnable {
    final NotifyCallback callback;
    final byte[] data;

    NotifyDataRunnable(NotifyCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {

        byte[] value = data;
        if (value == null) {
            return;
        }

        // This frame only logs and waits 1.5 s; it matches none of the checks below, since they
        // need byte 1 to be 4 or 3.
        if (value.length > 2 && value[0] == -1 && value[1] == 1 && value[2] == 2) {
            //文件过大，无法完成下载
            Log.i("OAD","文件大小过大，无法完成下载！自动断连");
            try
            {
                Thread.sleep(1500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Byte 2 equal to 0 broadcasts state 2 and any other value broadcasts state 1. Both
        // broadcasts are sent only when progressDialog is not null.
        if (value.length > 2 && value[0] == -1 && value[1] == 4) {
            //更新结束
            if (value[2] == 0) {
                //升级成功
                Log.d("zxy", "success");
                Log.i("OAD","升级成功");

                if (callback.oadManager.progressDialog != null) {
                    callback.oadManager.progressDialog.dismiss();
                    Intent i = new Intent();
                    i.putExtra("state", 2);
                    i.setAction(BleConstants.ACTION_OAD_STATE);
                    callback.oadManager.context.sendBroadcast(i);
                }
            } else {
                //升级失败
                if (callback.oadManager.progressDialog != null) {
                    callback.oadManager.progressDialog.dismiss();
                    Intent i = new Intent();
                    i.putExtra("state", 1);
                    i.setAction(BleConstants.ACTION_OAD_STATE);
                    callback.oadManager.context.sendBroadcast(i);
                }
                Log.i("OAD","升级失败");
                Log.i("OAD","升级失败"+value[2]);
            }
        }

        // A request needs at least 6 bytes, with byte 5 equal to -2 (0xFE).
        if (value.length > 5 && value[0] == -1 && value[1] == 3) {
            if (value[5] == -2) {
                //写包请求
                int offset = (value[2] & 0xFF) * 256 * 256 + (value[3] & 0xFF) * 256 + (value[4] & 0xFF);
                Log.d("OAD", "offset：" + String.valueOf(offset));
                byte[] b;
                // An offset at or past firmwareLength takes the else branch and sends the closing
                // frame.
                if (offset >= 0 && offset < callback.oadManager.firmwareLength
                        && callback.oadManager.firmware != null
                        && callback.oadManager.firmwareLength <= callback.oadManager.firmware.length) {

                    int lengthTemp;
                    // The last packet is shorter: with firmwareLength 20000 and offset 16384, 3616
                    // bytes are sent.
                    if (callback.oadManager.firmwareLength - offset > callback.oadManager.packetSize)
                        lengthTemp = callback.oadManager.packetSize;
                    else
                        lengthTemp = callback.oadManager.firmwareLength - offset;
                    byte[] length = new byte[lengthTemp];
                    int y = 0;
                    for (int i = 0; i < length.length; i++) {
                        length[i] = callback.oadManager.firmware[y + offset];
                        y++;
                    }

                    Log.d("zxy", "CRC" + String.valueOf(callback.oadManager.crc16(length)));
                    // The CRC covers only the payload, not the header or trailer.
                    int crc = callback.oadManager.crc16(length);
                    byte[] temp = new byte[]{(byte) 0xFF, (byte) 0xFE, 0x00, 0x00, 0x00, 0x00};
                    // The frame is the payload plus a 6-byte header and a 2-byte trailer, so an
                    // 8192-byte packet gives an 8200-byte frame.
                    b = new byte[length.length + temp.length + 2];

                    // The packet index is the offset over packetSize (16384 gives 2). It goes into
                    // bytes 2 and 3 high byte first, and the CRC goes into bytes 4 and 5 high byte
                    // first.
                    int x = offset / callback.oadManager.packetSize;
                    temp[2] = (byte) (x >> 8);
                    temp[3] = (byte) (x & 0xff);
                    temp[4] = (byte) (crc >> 8);
                    temp[5] = (byte) (crc & 0xff);
                    for (int i = 0; i < b.length - 2; i++) {

                        if (i < temp.length) {
                            b[i] = temp[i];
                        } else {
                            b[i] = length[i - temp.length];
                        }

                    }
                    b[b.length - 2] = (byte) 0xFE;
                    b[b.length - 1] = (byte) 0xFF;
                    // writeChunk drops this frame if the previous write has not been acknowledged.
                    callback.oadManager.writeChunk(b, callback.oadManager.device);
                    Log.i("OAD","第"+x+"个包");
                    // The dialog receives the packet index, which UpgradeProgressDialog scales to
                    // a percentage.
                    callback.oadManager.progressDialog.setProgress(x);
                } else {
                    //数据传输结束
                    b = new byte[]{(byte) 0xFF, 0x04, (byte) 0xFE};
                    callback.oadManager.writeChunk(b, callback.oadManager.device);
                }
            }
        }
    }
}
