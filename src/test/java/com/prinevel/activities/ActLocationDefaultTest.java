/*
 * Drives the location-picking activity under Robolectric and checks what it stores and sends on
 * each way out. The activity is fed a last-known GPS location through the shadow location manager
 * and a reverse-geocode answer through the Places shadow, whose static list each test sets. Each
 * launch runs until the activity finishes, or advances the main looper's clock. The test then
 * reads shared preferences, CommonFunctions statics, the last broadcast and the result code. The
 * San Francisco default with code 3 is expected when no provider is enabled, nothing is found, or
 * the country code is missing or unmapped.
 */
package com.prinevel.activities;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.prinevel.CommonFunctions;
import com.prinevel.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActLocationDefaultTest.Places.class)
public class ActLocationDefaultTest {
    /** The app builds its own Geocoder, so the answer is set for every instance. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so every Geocoder instance returns it. setUp and located replace it with a fresh
         * list, so one test's addresses don't carry into the next.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the coordinates and the max count and returns the same list for any query.
            // An empty list models a lookup with no result.
            return found;
        }
    }

    /**
     * Captured when the test object is built, before any activity runs, so restoreHandler can put
     * back what the activities replace.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowLocationManager lm;

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before); // the activities install one that exits
    }

    @Before
    public void setUp() {
        // Both providers start enabled so each launch goes looking for a location. The no-provider
        // test turns them off itself.
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(GPS_PROVIDER, true);
        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        Places.found = new ArrayList<>();
    }

    private Activity launch() {
        // Cleared before each launch so assertResult, which reads only the last broadcast, cannot
        // pass on an intent from an earlier launch.
        shadowOf(app).clearBroadcastIntents();
        return Robolectric.buildActivity(ActLocationDefault.class).setup().get();
    }

    private Activity located(String country, double lat) throws Exception {
        Address a = new Address(Locale.ENGLISH);
        a.setCountryCode(country);
        a.setLocality("Sydney");
        a.setAdminArea("New South Wales");
        return located(a, lat);
    }

    private Activity located(Address a, double lat) throws Exception {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(151.2);
        // Longitude is fixed at 151.2 here; only the latitude varies between calls.
        lm.setLastKnownLocation(GPS_PROVIDER, fix);
        Places.found = new ArrayList<>();
        // A null address leaves the list empty, modelling a geocoder that finds nothing.
        if (a != null)
            Places.found.add(a);
        Activity activity = launch();
        // The lookup is not done inside setup(), so the main looper is run until the activity
        // reports it is finishing.
        MainLooper.runUntil(activity::isFinishing, 10000);
        return activity;
    }

    /** Every way out: stored city and country, isFirstTime 1, the broadcast, RESULT_OK and finish. */
    private void assertResult(Activity activity, String city, int country) {
        SharedPreferences prefs = app.getSharedPreferences("VagaroPrefs", 0);
        assertEquals(city, prefs.getString("City", null));
        assertEquals(country, prefs.getInt("CountryCode", -1));
        assertEquals(country, CommonFunctions.iCountryCode);
        // isFirstTime is expected to be 1 on every path, default or geocoded.
        assertEquals(1, app.getSharedPreferences("isFirstTimeUser", 0).getInt("isFirstTime", 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("LOCATION_BROADCAST", sent.get(sent.size() - 1).getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private void assertDefault(Activity activity) {
        // Code 3 is the same code the US mapping yields in countryMappingAndFallbacks.
        assertResult(activity, "San Francisco, CA", 3);
        assertEquals(37.78222, CommonFunctions.Lattitude, 0);
        assertEquals(-122.46178, CommonFunctions.Longtitude, 0);
    }

    @Test
    public void noProviderStoresDefaultAtOnce() {
        // With neither provider enabled, the default is expected straight from setup, with no
        // looper run before assertDefault.
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        // A one-element array lets the anonymous receiver count into a value the test can read.
        int[] got = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0]++;
            }
        }, new IntentFilter("LOCATION_BROADCAST"));
        assertDefault(launch());
        // Registered receivers get the broadcast only when the main looper runs, so it is idled
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got[0]);
        // Without the app's broadcast permission the receiver no longer gets it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the second launch's broadcast did not reach the receiver.
        assertEquals(1, got[0]);
    }

    @Test
    public void fixStoresGeocodedCity() throws Exception {
        Activity activity = located("AU", -33.86);
        // AU maps to code 0, and the city is the locality and admin area joined by a comma and a
        // space.
        assertResult(activity, "Sydney, New South Wales", 0);
        assertEquals(-33.86, CommonFunctions.Lattitude, 0);
        assertEquals(151.2, CommonFunctions.Longtitude, 0);
    }

    @Test
    public void countryMappingAndFallbacks() throws Exception {
        // Each run finds the previous run's location stored, as every run after the splash does.
        String[] codes = {"CA", "GB", "US"};
        // CA, GB and US map to 1, 2 and 3 in that order, so index i expects i + 1; for example GB
        // at i = 1 expects 2.
        for (int i = 0; i < codes.length; i++)
            assertResult(located(codes[i], 40), "Sydney, New South Wales", i + 1);
        assertDefault(located("FR", 48.85));
        // The cast selects the Address overload over the String one; null means an empty geocoder
        // answer.
        assertDefault(located((Address) null, 48.85));
        assertDefault(located(new Address(Locale.ENGLISH), 48.85)); // no country code
        Address town = new Address(Locale.ENGLISH);
        town.setCountryCode("US");
        town.setAdminArea("Texas");
        // With no locality, the stored city is the admin area alone, "Texas", with no leading
        // comma.
        assertResult(located(town, 30), "Texas", 3);
    }

    @Test
    public void noFixWithinFiveSecondsStoresDefault() throws Exception {
        Activity activity = launch();
        Thread.sleep(1500); // the io thread is in its wait loop by now
        // 4900 ms is just short of the five-second limit, so the activity must not be finishing
        // yet. The next 100 ms bring the total to exactly 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertDefault(activity);
        // The abandoned wait must end, or it blocks the io worker a later fetch reuses.
        assertResult(located("GB", 51.5), "Sydney, New South Wales", 2);
    }
}
