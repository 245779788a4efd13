/*
 * Drives a firmware upgrade as a process-wide singleton. downloadFirmware starts a download thread
 * whose status messages reach OadHandler, which connects to the device; ConnectCallback then calls
 * startUpgrade. startUpgrade loads the downloaded file, sends a start frame and subscribes to
 * notifications; NotifyDataRunnable then answers each device request with a packet cut from
 * firmware. Writes go one at a time: writeChunk clears writeAcknowledged and WriteCallback sets it
 * again.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fastble.a_2;
import com.fastble.data.BleDevice;
import com.fenvavex.myapplication2.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

/**
 * Oad管理
 */
public class OadManager
{
    public static OadManager instance;
    /**
     * 8192 bytes per packet; the start frame announces this size and NotifyDataRunnable cuts
     * firmware by it.
     */
    public int packetSize = 256 * 32;

    // Firmware Variables
    byte[] firmware = new byte[500000];
    int firmwareLength = 0;
    public static int downloadProgress = 0;
    private Handler handler = new OadHandler(this);
    /**
     * 写的包数
     */
    public int writeCount = 0;
    public boolean writing = false;
    public boolean writeAcknowledged = true;
    BluetoothGattCharacteristic characteristic;
    BleDevice device;
    Activity activity;
    Context context;
    UpgradeProgressDialog progressDialog;

    private OadManager(Context context)
    {
        this.context = context;
    }

    /**
     * The first context passed is kept; later calls return the same object and ignore their
     * argument.
     */
    public static synchronized OadManager getInstance(Context context)
    {
        if (instance == null)
        {

            instance = new OadManager(context);
        }
        return instance;
    }

    /**
     * what selects the OadHandler case (-1 error, 1 progress, 2 connect), arg1 carries the
     * percentage, and id is stored under the bundle key ID.
     */
    void postStatus(int what, int arg1, String id)
    {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        Bundle data = new Bundle();
        data.putString("ID", id);
        message.setData(data);
        handler.sendMessage(message);
    }

    final void connectDevice(BleDevice device)
    {
        a_2.a().a(device, new ConnectCallback(this));
    }

    /**
     * 计算CRC
     */
    public static int crc16(byte[] arr_buff)
    {
        int len = arr_buff.length;
        // Bit-reflected CRC-16 with polynomial 0xA001, start value 0 and no final XOR, so the
        // result fits in 16 bits; for example, the single byte 0x01 gives 0xC0C1.
        int crc = 0x00;
        int polynomial = 0xA001;
        int i, j;
        for (i = 0; i < len; i++)
        {
            crc ^= (arr_buff[i] & 0xff);
            for (j = 0; j < 8; j++)
            {
                if ((crc & 0x01) != 0)
                {
                    crc = (crc >> 1) ^ polynomial;
                } else
                {
                    crc = crc >> 1;
                }
            }
        }
        return (crc);
    }

    public void writeChunk(byte[] data, BleDevice device)
    {
        writeCount++;
        writing = false;
        // A chunk that arrives while a write is unacknowledged is dropped, not queued; writeCount
        // still counts it.
        if (writeAcknowledged)
        {
            a_2.a().a(device, "933d87bd-63d6-14ab-e911-f312d435317e", "943d87bd-63d6-14ab-e911-f312d435317e", data, true, false, 0L, new WriteCallback(this));
            writeAcknowledged = false;
            Log.d("zxy", String.valueOf(System.currentTimeMillis()) + " : write count=" + String.valueOf(writeCount));
        }
    }

    /**
     * 读取文件
     */
    private byte[] readFile(String fileName)
    {
        byte[] data = null;
        try
        {

            Log.d("OAD", fileName);
            File target = new File(fileName);
            // The buffer is sized to the file and filled by a single read; any exception,
            // including a missing file, returns null.
            data = new byte[(int) target.length()];
            FileInputStream fin = new FileInputStream(target);
            fin.read(data);
            fin.close();
            String temp = new String(data, "UTF-8");

        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("OAD", "没有找到指定文件");
            data = null;
        }
        return data;

    }


    public void dismissDialog()
    {

        progressDialog.dismiss();
    }

    public void startUpgrade(BleDevice device)
    {

        showProgressDialog();
        this.device = device;

        BluetoothGattService gattService = a_2.a().b(this.device).getService(UUID.fromString("933d87bd-63d6-14ab-e911-f312d435317e"));
        if (gattService == null)
        {
            Log.e("OAD", "readFwVersion() - No service: " + "933d87bd-63d6-14ab-e911-f312d435317e");
            a_2.a().c(this.device);
            return;
        }
        characteristic = gattService.getCharacteristic(UUID.fromString("953d87bd-63d6-14ab-e911-f312d435317e"));

        // The MTU result is not awaited: after a fixed 300 ms pause the upgrade goes on whether or
        // not MtuChangeCallback has run.
        a_2.a().a(this.device, 247, new MtuChangeCallback(this));
        try
        {
            Thread.sleep(300);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        Log.i("OAD", " 路径" + Environment.getExternalStorageDirectory() + "/baobiao.bin");
        firmware = readFile(Environment.getExternalStorageDirectory() + "/baobiao.bin");
        if (firmware == null)
        {
            a_2.a().c(this.device);
            return;
        }
        firmwareLength = firmware.length;
        Log.d("OAD", String.valueOf(firmwareLength));

        //写入start传输指令
        byte[] start = new byte[]{(byte) 0xFF, (byte) 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 3, (byte) 0xFE};
        // Bytes 2 to 4 hold the firmware length and bytes 5 and 6 the packet size, both
        // big-endian: 20000 gives 00 4E 20 and 8192 gives 20 00.
        start[2] = (byte) (firmwareLength >> 16);
        start[3] = (byte) (firmwareLength >> 8);
        start[4] = (byte) (firmwareLength & 0xFF);
        start[5] = (byte) (packetSize >> 8);
        start[6] = (byte) (packetSize & 0xFF);
        // The packet count rounds up: 20000 bytes give 3, while exactly 16384 gives 3 and is
        // reduced to 2. The count is only logged.
        int p = firmwareLength / packetSize + 1;
        if (firmwareLength % packetSize == 0)
        {
            p--;
        }
        Log.i("OAD", "一共"+p+"个包");
        writeChunk(start, device);
        try
        {
            Thread.sleep(100);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // After a 100 ms pause, notifications on the characteristic found above are subscribed,
        // and NotifyCallback drives the transfer from then on.
        a_2.a().a(device, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(),new NotifyCallback(this));
    }


    /**
     * 下载文件
     */
    public void downloadFirmware(String url, String fileName, Activity activity)
    {
        this.activity = activity;
        new Thread(new DownloadRunnable(this, url, fileName)).start();
    }


    public void showProgressDialog()
    {
        progressDialog = new UpgradeProgressDialog(context, R.style.Dialog_Loading_Noalpha);
        progressDialog.show();

    }

}
