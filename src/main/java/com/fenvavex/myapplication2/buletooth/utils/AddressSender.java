package com.fenvavex.myapplication2.buletooth.utils;

import android.app.Activity;
import android.util.Log;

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
        com.a.a.a.i params = new com.a.a.a.i();
        params.a("VEHICLE_ID", vehicleId);
        params.a("FAULT", fault);
        params.a("POST_TIME", DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        new com.a.a.a.a_2().a(ApiUrls.FAULT_URL, params, new FaultCallback());
    }

    static class FaultCallback extends com.a.a.a.f {
        @Override
        public void a(String body) {
            super.a(body);
            Log.i("AddressSender", "故障上报: " + body);
        }
    }
}
