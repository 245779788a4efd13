package com.amap.api.location;

/**
 * Stands in for AMap's location listener (outside SDK): receives the fixes LocationManagerProxy hands on.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
