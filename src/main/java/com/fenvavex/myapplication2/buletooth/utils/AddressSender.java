/*
 * send() posts a fault report for one vehicle to FAULT_URL without blocking. The report holds the
 * comma-separated fault codes, the vehicle ID and the current local time formatted as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 上报车辆故障：FAULT 为故障代码（逗号分隔），VEHICLE_ID 为车辆地址
 */
public class AddressSender {
    private final String fault;
    private final String vehicleId;

    public AddressSender(String fault, String vehicleId, Activity activity) {
        this.fault = fault;
        this.vehicleId = vehicleId;
    }

    public void send() {
        RequestParams params = new RequestParams();
        params.put("VEHICLE_ID", vehicleId);
        params.put("FAULT", fault);
        params.put("POST_TIME", DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        new AsyncHttpClient().post(ApiUrls.FAULT_URL, params, new FaultCallback());
    }

    /**
     * Logs the server's reply on success only; as a static class it holds no reference to the
     * sender.
     */
    static class FaultCallback extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String body) {
            super.onSuccess(body);
            Log.i("AddressSender", "故障上报: " + body);
        }
    }
}
