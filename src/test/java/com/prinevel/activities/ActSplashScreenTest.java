/*
 * Launches the splash activity under Robolectric and checks three of its jobs: blocking rooted
 * devices, resetting stored state when the saved version differs, and saving or restoring screen
 * constants. The Root shadow returns a per-test flag so both the rooted and the normal path are
 * reached; instrumentedPackages lets Robolectric shadow that library class. Tests seed shared
 * preferences, cache files, ActiveAndroid rows, Realm cache entries and private files, launch with
 * setup(), and then inspect what changed. RuntimeEnvironment.setQualifiers switches locale or
 * screen configuration for the later launches in a test.
 */
package com.prinevel.activities;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.prinevel.CommonFunctions;
import com.prinevel.R;
import com.prinevel.RealmController;
import com.prinevel.beans.BusinessResult;
import com.prinevel.beans.CacheLoginRealm;
import com.prinevel.enums.CacheTabType;
import com.scottyab.rootbeer.RootBeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActSplashScreenTest.Root.class, instrumentedPackages = "com.scottyab.rootbeer")
public class ActSplashScreenTest {
    /** RootBeer's answer, set per test, so both branches are seen. */
    @Implements(RootBeer.class)
    public static class Root {
        /**
         * Static, so the shadow instance Robolectric creates reads the value the test wrote. Each
         * test sets it before launching.
         */
        static boolean rooted;

        @Implementation
        public boolean isRooted() {
            return rooted;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private ActSplashScreen launch() {
        // setup() runs create, start and resume, so everything checked afterwards happened during
        // the launch.
        return Robolectric.buildActivity(ActSplashScreen.class).setup().get();
    }

    /**
     * Stores one Realm cache row with only its tab type set, which is what getLoginDetails later
     * looks it up by.
     */
    private static void cache(int tabType) {
        CacheLoginRealm c = new CacheLoginRealm();
        c.tabType = tabType;
        RealmController.getInstance().insertCacheData(c);
    }

    @Test
    public void rootedDeviceIsBlockedUnlessIndia() {
        Root.rooted = true;
        ActSplashScreen splash = launch();
        // No logo view, no started activity and no saved version together show that the rooted
        // path stops before the normal startup work.
        assertNull(splash.findViewById(R.id.imgLogo));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(prefs("vagConstants").contains("sVersion"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(app.getString(R.string.warning), shadow.getTitle().toString());
        assertEquals(app.getString(R.string.root_device_msg), shadow.getMessage().toString());
        // The dialog cannot be cancelled, so only its positive button acts on it.
        assertFalse(shadow.isCancelable());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        // getCreatedFromResId reports which resource the icon drawable was loaded from.
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is processed on the main looper, so the looper is idled before
        // checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        // With an India locale the rooted device is let through, and the privacy policy screen
        // opens next.
        RuntimeEnvironment.setQualifiers("en-rIN");
        splash = launch();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The same dialog as before shows that the second launch created no new alert.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionChangeResetsStoredStateOnce() throws Exception {
        Root.rooted = false;
        // "4.5" differs from the "4.6" the launch writes, which is what triggers the reset checked
        // below.
        prefs("vagConstants").edit().putString("sVersion", "4.5").putBoolean("IndexedService", true)
                .putBoolean("IndexedFilter", true).putBoolean("IndexedBookMarks", true).commit();
        prefs("isFirstTimeUser").edit().putInt("isFirstTime", 1).commit();
        prefs("VagaroPrefs").edit().putString("strSignupUrl", "https://x").commit();
        File home = new File(app.getCacheDir(), "HomeCache");
        File hero = new File(app.getCacheDir(), "HeroSliderCatCache");
        // HomeCache is a directory holding a file and HeroSliderCatCache is a plain file, so the
        // reset must delete both kinds. The && chain fails the test if any step returns false.
        assertTrue(home.mkdirs() && new File(home, "page").createNewFile() && hero.createNewFile());
        new BusinessResult().save();
        // Of the two cache rows, the business-details one is expected gone afterwards and the
        // login one kept.
        cache(CacheTabType.CACHE_BUSINESS_DETAILS.Value);
        cache(CacheTabType.CACHE_LOGIN.Value);
        // Each States_ file holds one raw byte, not a serialized object. Reading null from them
        // later shows they were rewritten.
        for (int i = 1; i <= 4; i++) {
            try (FileOutputStream out = app.openFileOutput("States_" + i, 0)) {
                out.write(1);
            }
        }

        launch();
        SharedPreferences constants = prefs("vagConstants");
        assertEquals("4.6", constants.getString("sVersion", null));
        assertFalse(constants.getBoolean("IndexedService", true) || constants.getBoolean("IndexedFilter", true)
                || constants.getBoolean("IndexedBookMarks", true));
        assertEquals(0, prefs("isFirstTimeUser").getInt("isFirstTime", -1));
        // The signup URL must be present and empty: a removed key would return the null default
        // instead.
        assertEquals("", prefs("VagaroPrefs").getString("strSignupUrl", null));
        assertFalse(home.exists() || hero.exists());
        assertEquals(0, new Select().from(BusinessResult.class).count());
        assertNull(RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_BUSINESS_DETAILS.Value));
        assertNotNull(RealmController.getInstance().getLoginDetails(CacheTabType.CACHE_LOGIN.Value));
        for (int i = 1; i <= 4; i++) {
            // ObjectInputStream would fail on the single raw byte written earlier, so a readable
            // null proves each file was replaced.
            try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("States_" + i))) {
                assertNull(in.readObject());
            }
        }

        // sVersion is already "4.6" for this launch, so an isFirstTime of 1 that survives shows
        // the reset runs only on a version change.
        prefs("isFirstTimeUser").edit().putInt("isFirstTime", 1).commit();
        launch();
        assertEquals(1, prefs("isFirstTimeUser").getInt("isFirstTime", -1));
    }

    @Test
    public void screenConstantsSavedThenRestored() {
        Root.rooted = false;
        SharedPreferences constants = prefs("vagConstants");
        // With no saved constants on the default screen, the first launch locks portrait and saves
        // the derived values.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, launch().getRequestedOrientation());
        // sizeConstant is densityDpi / 160; for example, 320 dpi gives 2.0.
        assertEquals(app.getResources().getDisplayMetrics().densityDpi / 160f, constants.getFloat("sizeConstant", 0), 0);
        assertFalse(constants.getBoolean("isTablet", true));
        assertEquals(CommonFunctions.getSoftKeyBarHeight(), constants.getFloat("KeyBarSize", -1), 0);
        assertTrue(constants.getFloat("screenSize", 0) > 0);

        // Saved values are loaded back instead of recomputed, and a stored isTablet of true
        // unlocks rotation (SCREEN_ORIENTATION_SENSOR).
        constants.edit().putFloat("sizeConstant", 7).putBoolean("isTablet", true).putFloat("KeyBarSize", 9).commit();
        assertEquals(SCREEN_ORIENTATION_SENSOR, launch().getRequestedOrientation());
        assertEquals(7, CommonFunctions.sizeConstant, 0);
        assertEquals(9, CommonFunctions.fKeyBarSize, 0);

        constants.edit().clear().commit();
        // sw600dp makes the screen count as a tablet and xhdpi is 320 dpi, so the recomputed
        // sizeConstant is 320 / 160 = 2.
        RuntimeEnvironment.setQualifiers("sw600dp-xhdpi");
        assertEquals(SCREEN_ORIENTATION_SENSOR, launch().getRequestedOrientation());
        assertTrue(constants.getBoolean("isTablet", false));
        assertEquals(2, constants.getFloat("sizeConstant", 0), 0);
    }
}
