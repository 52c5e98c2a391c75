/*
 * Keeps one process-wide latitude and longitude pair that starts at fixed default coordinates and
 * can be overwritten by callers or reloaded from SharedPreferences.
 */
package com.obtevex.mooncalendar.location;

import android.content.SharedPreferences;

public class MyLocation {
    private static MyLocation myLocation_instance;
    public static final float LAT_DEFAULT=49.980f;
    public static final float LNG_DEFAULT=36.230f;

    private double latitude;
    private double longitude;

    /**
     * Synchronized so that concurrent first calls create exactly one instance; the defaults are
     * applied before the instance is returned.
     */
    public static synchronized MyLocation getInstance() {
        if (myLocation_instance==null) {
            myLocation_instance=new MyLocation();
            myLocation_instance.setLatitude(LAT_DEFAULT);
            myLocation_instance.setLongitude(LNG_DEFAULT);
        }
        return myLocation_instance;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude=latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude=longitude;
    }
    /**
     * Writes into the singleton returned by getInstance, not into this object. Values are read
     * back as floats, and the defaults are used when a key is absent.
     */
    public void readFromPref(SharedPreferences pref) {
        getInstance().setLatitude(pref.getFloat("latitude", MyLocation.LAT_DEFAULT));
        getInstance().setLongitude(pref.getFloat("longitude", MyLocation.LNG_DEFAULT));
    }
}
