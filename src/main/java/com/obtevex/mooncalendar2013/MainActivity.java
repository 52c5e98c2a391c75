/*
 * Shows today's lunar day and the stored coordinates, and asks for one network location fix while
 * none has been saved. onCreate builds the location listener over the activity's private
 * preferences before anything else, because both the saved-location check and the fix request go
 * through it. The day is computed once from the clock and kept in a field, so the label and the
 * description screen always show the same value. A granted permission result with code 99 repeats
 * the fix request that launch could not make.
 */
package com.obtevex.mooncalendar2013;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtevex.mooncalendar.location.MyLocation;
import com.obtevex.mooncalendar.location.MyLocationListener;

public class MainActivity extends Activity {
    /**
     * Mean length of a lunar cycle in days; moonDay wraps elapsed days at this value.
     */
    static final double SYNODIC_MONTH=29.530588853;
    /** The mean new moon of 2000-01-06 18:14 UTC. */
    static final long NEW_MOON_MILLIS=947182440000L;

    private MyLocationListener locationListener;
    private int moonDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences prefs=getPreferences(MODE_PRIVATE);
        locationListener=new MyLocationListener(this, this, prefs);
        // The saved flag is tested first, so once a location is stored the permission check is
        // skipped entirely and no fix is requested.
        if (!prefs.getBoolean("is_location_set", false) && locationListener.checkLocationPermission()) {
            requestLocation();
        }
        // Stored so goDescription sends exactly the day shown here, even if the clock passes
        // midnight later.
        moonDay=moonDay(System.currentTimeMillis());
        ((TextView) findViewById(R.id.moon_day)).setText(getString(R.string.moon_day, moonDay));
        ((TextView) findViewById(R.id.coordinates)).setText(getString(R.string.coordinates,
                MyLocation.getInstance().getLatitude(), MyLocation.getInstance().getLongitude()));
    }

    /** Whole days since the last mean new moon, plus one: 1 to 30. */
    static int moonDay(long millis) {
        // Elapsed time as fractional days; one minute after the reference is about 0.0007.
        double days=(millis-NEW_MOON_MILLIS)/86400000.0;
        // The remainder keeps the position in the current cycle and the cast drops the fraction:
        // 0.0007 gives 0+1=1, and one minute before the next new moon gives about 29.529, so
        // 29+1=30.
        return (int) (days%SYNODIC_MONTH)+1;
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private void requestLocation() {
        ((LocationManager) getSystemService(LOCATION_SERVICE))
                .requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 99 is the one the launch permission request uses; an empty result array, as from an
        // interrupted request, is ignored.
        if (requestCode==99 && grantResults.length>0
                && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    public void goDescription(View view) {
        Intent intent=new Intent(this, MoonDescriptionActivity.class);
        // The description screen reads the day from this "moon_day" extra.
        intent.putExtra("moon_day", moonDay);
        startActivity(intent);
    }
}
