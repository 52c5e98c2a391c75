/*
 * Handles location updates by storing the new coordinates in the MyLocation singleton and in
 * SharedPreferences, showing a toast with the resolved city or raw coordinates, and relaunching
 * the app's launch activity. The constructor first loads the saved or default coordinates into the
 * singleton, so readers see a value before any update arrives. checkLocationPermission reports
 * whether coarse location access is already granted. If it is not, it starts a request with code
 * 99, sometimes after an explanation dialog, and the answer arrives later through the activity's
 * permission callback.
 */
package com.obtevex.mooncalendar.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtevex.mooncalendar2013.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyLocationListener implements LocationListener {
    Context context;
    Activity activity;
    SharedPreferences sPref;

    public MyLocationListener(Context context, Activity activity, SharedPreferences sPref) {
        this.context=context;
        this.activity=activity;
        this.sPref=sPref;

        MyLocation.getInstance().readFromPref(sPref);

    }

    @Override
    public void onLocationChanged(Location loc) {
        // Resolved before the toast; when the geocoder finds nothing or fails, the toast shows
        // the coordinates instead.
        String city=getCity(loc.getLatitude(), loc.getLongitude());
        if (city==null) {
            city=context.getString(R.string.coordinates, loc.getLatitude(), loc.getLongitude());
        }
        // The singleton is updated before the editor is filled, because the preference values are
        // read back from it.
        MyLocation.getInstance().setLatitude(loc.getLatitude());
        MyLocation.getInstance().setLongitude(loc.getLongitude());

        SharedPreferences.Editor ed=sPref.edit();
        // Narrowed to float to match the getFloat calls in MyLocation.readFromPref, so some double
        // precision is lost on storage.
        ed.putFloat("latitude", (float)MyLocation.getInstance().getLatitude());
        ed.putFloat("longitude", (float)MyLocation.getInstance().getLongitude());
        ed.putBoolean("is_location_set", true);
        // apply commits to memory at once and writes to disk in the background, so the restart
        // below already sees the new values.
        ed.apply();

        Toast.makeText(activity, "Location set to: "+city,
                Toast.LENGTH_LONG).show();
        // Relaunches the app's own entry activity; CLEAR_TOP finishes any activities above it if
        // it is already in the task, so the screen reloads with the new location.
        Intent i = context.getPackageManager()
                .getLaunchIntentForPackage( context.getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Asks the geocoder for at most one address and returns its locality. It returns null when the
     * list is empty, when the lookup throws IOException, or when the address has no locality.
     */
    public String getCity(Double latitude, Double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String city=null;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                System.out.println(addresses.get(0).getLocality());
                city=addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return city;
    }
    /**
     * Returns true only when the permission is already held; in every other case it triggers a
     * request and returns false.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.location)
                        .setMessage(R.string.get_location)
                        .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    99);
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        99);
            }
            // False even though a request may now be pending; the grant is delivered
            // asynchronously to the activity.
            return false;
        } else {
            return true;
        }
    }
}
