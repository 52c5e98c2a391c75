/*
 * Robolectric tests drive MainActivity through launch, the location permission, a simulated
 * network fix and the move to the description screen. Every helper reaches the same application
 * object, so a test sees one preference file and one location manager across several launches,
 * which lets it check what a relaunch reads back. The preference file is opened under the activity
 * class name, the name Activity.getPreferences uses. CityGeocoder replaces reverse look-up so the
 * toast naming the saved place has fixed text.
 */
package com.obtevex.mooncalendar2013;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The host's geocoder, answering every look-up with one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns a single address whose
         * locality is Kyiv.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address=new Address(Locale.getDefault());
            address.setLocality("Kyiv");
            return Collections.singletonList(address);
        }
    }

    private final Application app=RuntimeEnvironment.getApplication();

    /** Starts the app as its launcher icon does. */
    private MainActivity launch() {
        // Uses the package's launch intent rather than an explicit one, so the manifest's launcher
        // entry is exercised too.
        Intent launch=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTodayAndOpensItsDescription() {
        // Computed from the same formula the activity uses, so the expected label matches without
        // fixing the clock.
        int today=MainActivity.moonDay(System.currentTimeMillis());
        MainActivity activity=launch();
        System.out.println(text(activity, R.id.moon_day)+" | "+text(activity, R.id.coordinates));
        assertEquals("Moon day "+today, text(activity, R.id.moon_day));
        // With no fix saved, these are the coordinates shown, formatted to three decimals.
        assertEquals("49.980, 36.230", text(activity, R.id.coordinates));
        // The day label acts as the button that opens the description screen.
        activity.findViewById(R.id.moon_day).performClick();
        Intent intent=shadowOf(activity).getNextStartedActivity();
        assertEquals(MoonDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        // The description must open on the page for today and show today's slide.
        MoonDescriptionActivityTest.assertSlide(MoonDescriptionActivityTest.open(intent), today, today);
    }

    @Test
    public void moonDayRunsFromOneToThirty() {
        // One minute after the reference new moon: 0.0007 days rounds down to 0, plus one gives
        // day 1.
        assertEquals(1, MainActivity.moonDay(MainActivity.NEW_MOON_MILLIS+60000));
        long nextNewMoon=MainActivity.NEW_MOON_MILLIS+(long) (MainActivity.SYNODIC_MONTH*86400000);
        // One minute before the next new moon the remainder is about 29.529, which truncates to 29
        // and yields day 30.
        assertEquals(30, MainActivity.moonDay(nextNewMoon-60000));
    }

    @Test
    @Config(shadows=CityGeocoder.class)
    public void locationFixIsSavedAndRelaunchesTheLauncher() {
        // Granting before launch lets onCreate request a fix straight away.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        MainActivity activity=launch();
        Location fix=new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(50.45);
        fix.setLongitude(30.52);
        locationManager().simulateLocation(fix);
        // Idling the main looper delivers the simulated fix and runs the toast and restart it
        // posts.
        shadowOf(Looper.getMainLooper()).idle();

        // Coordinates are stored as floats, so they are compared exactly against float literals.
        assertEquals(50.45f, prefs().getFloat("latitude", 0), 0);
        assertEquals(30.52f, prefs().getFloat("longitude", 0), 0);
        assertTrue(prefs().getBoolean("is_location_set", false));
        assertEquals("Location set to: Kyiv", ShadowToast.getTextOfLatestToast());
        Intent relaunch=shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch clears activities above MainActivity rather than stacking a second copy.
        assertTrue((relaunch.getFlags()&Intent.FLAG_ACTIVITY_CLEAR_TOP)!=0);
        // A fresh launch reads the saved coordinates back from preferences.
        assertEquals("50.450, 30.520", text(launch(), R.id.coordinates));
    }

    @Test
    public void locationIsRequestedOnlyOnceGrantedAndUnset() {
        // Without the permission, launch asks for it with code 99 and registers no location
        // listener.
        MainActivity activity=launch();
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());

        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        // Called directly to stand in for the user granting the permission dialog.
        activity.onRequestPermissionsResult(99, new String[]{ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, locationManager().getLocationUpdateListeners().size());

        // commit writes synchronously, so the next launch sees the flag.
        prefs().edit().putBoolean("is_location_set", true).commit();
        MainActivity saved=launch();
        // Still one listener: a launch with a saved location adds none and asks for no permission.
        assertEquals(1, locationManager().getLocationUpdateListeners().size());
        assertNull(shadowOf(saved).getLastRequestedPermission());
    }

    @Test
    public void rationaleDialogOkAsksForPermission() {
        // When a rationale is due, launch shows an explanation dialog instead of requesting the
        // permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        MainActivity activity=launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The permission request only happens after pressing OK and idling the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
