/*
 * Location callback that copies each fix's latitude, longitude and address text into the
 * activity's fields, so those fields hold the most recent fix.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位回调：保存经纬度和地址
 */
class LocationListenerImpl implements AMapLocationListener {
    final QuitActivity activity;

    LocationListenerImpl(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        activity.latitude = location.getLatitude();
        activity.longitude = location.getLongitude();
        activity.location = location.getAddress();
    }

}
