/*
 * Checks the uncaught-exception handler that activities install: it reports the throwable, reloads
 * saved values, relaunches MasterFragmentActivity with CLEAR_TOP, finishes the activity and exits
 * with status 0. crash() first puts values in the static fields that the handler must overwrite.
 * It then installs a SecurityManager whose checkExit throws, so System.exit cannot end the test
 * JVM, and calls the default handler directly. Reports are read back through ShadowLog under the
 * FirebaseCrashlytics and FirebaseAnalytics tags. The two tests compare the handler of an ordinary
 * activity with that of the location activity.
 */
package com.prinevel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.prinevel.CommonFunctions;
import com.prinevel.beans.LoginUser;
import com.prinevel.fragments.MasterFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Taken before any activity runs, and restored after each test so the exiting handler doesn't
     * reach later tests.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final RuntimeException boom = new RuntimeException("boom");

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before); // the activities install one that exits
        // Resets the shared login user that the first test replaces.
        CommonFunctions.objLoginUser = new LoginUser();
    }

    /** Sends boom to the installed handler; the process exit is trapped and must be status 0. */
    @SuppressWarnings("removal")
    private void crash(Activity activity) {
        // 5 is saved while the live field holds 1, so reading 5 afterwards shows the handler
        // reloaded sizeConstant from preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("vagConstants", 0).edit().putFloat("sizeConstant", 5).commit();
        CommonFunctions.sizeConstant = 1;
        // iCountryCode is expected to become 3. The coordinates become 0 or the default location,
        // depending on which handler runs.
        CommonFunctions.iCountryCode = 0;
        CommonFunctions.Lattitude = CommonFunctions.Longtitude = 9;
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Grants every permission so that only exit is intercepted, and so the old manager can
            // be put back afterwards.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, which the catch below
                // compares with "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // Reached only if the handler returned without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so a failed assertion doesn't leave exit blocked for later
            // tests.
            System.setSecurityManager(old);
        }
        assertSame(boom, last("FirebaseCrashlytics").throwable);
        assertTrue(last("FirebaseAnalytics").msg.startsWith("appCrash version=4.6 message=java.lang.RuntimeException: boom"));
        assertEquals(5, CommonFunctions.sizeConstant, 0);
        assertEquals(3, CommonFunctions.iCountryCode);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the newest log entry for a tag; get throws if nothing was logged under it.
     */
    private static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1);
    }

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    @Test
    public void commonHandlerReportsUserAndRelaunches() {
        LoginUser user = new LoginUser();
        user.UserID = 42;
        user.EmailId = "ann@example.com";
        user.FullName = "Ann Lee";
        CommonFunctions.objLoginUser = user;
        crash(Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get());
        assertEquals(0, CommonFunctions.Lattitude, 0);
        assertEquals(0, CommonFunctions.Longtitude, 0);
        // The expected order is setUserId with the user's id, custom keys for email, name and
        // device id, then recordException.
        assertEquals("[setUserId: 42, setCustomKey: UserEmail = ann@example.com, setCustomKey: UserName = Ann Lee, setCustomKey: DeviceID = "
                + CommonFunctions.objUid.getDeviceUuid() + ", recordException]", messages("FirebaseCrashlytics").toString());
    }

    @Test
    public void locationHandlerRelaunchesAtDefault() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity activity = Robolectric.buildActivity(ActLocationDefault.class).setup().get();
        // Drops the logs written during launch so the expected list holds only the crash report.
        ShadowLog.clear();
        crash(activity);
        assertEquals(37.78222, CommonFunctions.Lattitude, 0);
        assertEquals(-122.46178, CommonFunctions.Longtitude, 0);
        // Only recordException appears, so this handler sends no user details.
        assertEquals("[recordException]", messages("FirebaseCrashlytics").toString());
    }
}
