package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/**
 * Stands in for AMap's location fix (outside SDK): an android.location.Location with the address text,
 * looked up through android.location.Geocoder ("" when it knows none).
 */
public class AMapLocation extends Location {
    private final Context context;

    public AMapLocation(Location location, Context context) {
        super(location);
        this.context = context;
    }

    public String getAddress() {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
            return found == null || found.isEmpty() ? "" : found.get(0).getAddressLine(0);
        } catch (IOException e) {
            return "";
        }
    }
}
