/*
 * Downloads the firmware over HTTP on a worker thread and reports to OadManager through
 * postStatus. It sends status 1 with a percentage after each buffer, status 2 once the stream
 * ends, and status -1 on any exception. The body is always saved as baobiao.bin in the external
 * storage root, the path startUpgrade reads. fileName is not used as a file name: it travels in
 * the status 2 message, where OadHandler uses it as the device address.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载固件线程
 */
class DownloadRunnable implements Runnable {
    String url;
    String fileName;
    OadManager manager;

    DownloadRunnable(OadManager manager, String url, String fileName) {
        this.manager = manager;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            int length = (int) entity.getContentLength();
            InputStream is = entity.getContent();
            FileOutputStream fileOutputStream = null;
            if (is != null) {

                File file = new File(Environment.getExternalStorageDirectory(), "baobiao.bin");
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch = -1;
                int downloadCount = 0;
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    downloadCount += ch;
                    // The percentage is bytes so far times 100 over the declared length; for
                    // example, 512000 of 1024000 gives 50.
                    manager.postStatus(1, downloadCount * 100 / length, "");
                }
            }
            manager.postStatus(2, 0, fileName);
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }

        } catch (Exception e) {

            manager.postStatus(-1, 0, "");

        }

    }
}
