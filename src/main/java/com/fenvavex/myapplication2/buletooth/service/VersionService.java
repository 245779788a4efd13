/*
 * Asks the server for the latest app version, reads the "url" field of the JSON reply and copies
 * that file into the app's external files directory as update.apk, then stops itself. The HTTP
 * callback hands the copy to a new thread so the stream never runs on the main thread. The service
 * also stops itself on a failed request, on a reply without a readable url, and after a download
 * fails.
 */
package com.fenvavex.myapplication2.buletooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.utils.ApiUrls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本：向服务器取最新版本的下载地址，把文件存到本应用的外部文件目录，然后停止
 */
public class VersionService extends Service {
    /* 下载的文件名 */
    public static final String FILE_NAME = "update.apk";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service works only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AsyncHttpClient().post(ApiUrls.APP_VERSION_URL, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    final String url = new JSONObject(response).getString("url");
                    new Thread(() -> download(url)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }

            @Override
            public void onFailure(Throwable error, String response) {
                super.onFailure(error, response);
                stopSelf();
            }
        });
        // START_NOT_STICKY: if the process is killed mid-download, the system does not restart the
        // service, so the download is not retried.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            FileOutputStream out = new FileOutputStream(new File(getExternalFilesDir(null), FILE_NAME));
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream; only count bytes of each buffer are written,
            // because the last read can fill fewer than 4096.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.e("VersionService", "download failed: " + url, e);
        }
        stopSelf();
    }
}
