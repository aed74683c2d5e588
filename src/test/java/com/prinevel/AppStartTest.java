/*
 * Drives app start under Robolectric, from the launcher intent through splash, privacy policy and
 * home. It checks which activity each screen starts and what background work home queues. setUp
 * starts WebStub and clears the recorded work intents, the cache rows and the loaded locations, so
 * each test starts as a fresh install. The queued work intents are read from EnqueuedWork, which
 * is installed as a shadow.
 */
package com.prinevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinevel.activities.ActLocationDefault;
import com.prinevel.activities.ActSplashScreen;
import com.prinevel.activities.PrivacyPolicyActivity;
import com.prinevel.beans.CacheLoginRealm;
import com.prinevel.enums.CacheTabType;
import com.prinevel.fragments.MasterFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/* The test JVM's PATH holds no su (pom.xml), so RootBeer's own checks find an unrooted device, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class AppStartTest {
    @Before
    public void setUp() {
        WebStub.start();
        EnqueuedWork.intents.clear();
        RealmController.getInstance().deleteAllCacheData();
        // Cleared so the locations check can only pass on data loaded during the test.
        Constants.businessDataLocal = null;
    }

    @After
    public void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null); // PrivacyPolicyActivity's handler ends the process
    }

    /**
     * Builds the activity named by the intent's component and runs setup, taking it to the
     * resumed, visible state. The controller is returned so a test can recreate the activity.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void appStartsOnPrivacyPolicyThenHomeStartsLocationLoginAndLocations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActSplashScreen.class.getName(), launcher.getComponent().getClassName());

        // On first launch, splash must start the privacy policy and finish itself.
        Activity splash = launch(launcher).get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity policy = launch(next).get();
        policy.findViewById(R.id.btnAgree).performClick();
        assertEquals(MasterFragmentActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());

        // After agreeing, a new launch skips the policy and opens home with isFrom set to 1.
        Activity again = launch(launcher).get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MasterFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("isFrom", 0));
        assertTrue(again.isFinishing());

        Activity master = launch(home).get();
        // Home then asks for a default location with startActivityForResult and queues one work
        // item, task 1, whose reply must fill three locations.
        IntentForResult location = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(ActLocationDefault.class.getName(), location.intent.getComponent().getClassName());
        // A negative request code would make startActivityForResult act like startActivity, so a
        // real result needs a code of 0 or more.
        assertTrue(location.requestCode >= 0);
        assertEquals(1, EnqueuedWork.intents.size());
        assertEquals(1, EnqueuedWork.intents.get(0).getIntExtra("TaskToPerform", 0));
        assertTrue(MainLooper.runUntil(() -> Constants.businessDataLocal != null, 10000));
        assertEquals(3, Constants.businessDataLocal.objectList.size());
    }

    @Test
    public void cachedLoginStartsTask11AndRecreatedHomeStartsNothing() throws Exception {
        CacheLoginRealm cached = new CacheLoginRealm();
        // A cached login row makes home queue task 11 instead of task 1.
        cached.tabType = CacheTabType.CACHE_LOGIN.Value;
        RealmController.getInstance().insertCacheData(cached);
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> home = launch(new Intent(context, MasterFragmentActivity.class).putExtra("isFrom", 1));
        assertEquals(11, EnqueuedWork.intents.get(0).getIntExtra("TaskToPerform", 0));

        // Takes the first creation's location request out of the queue, so the check after
        // recreate sees only new starts.
        shadowOf(home.get()).getNextStartedActivityForResult();
        home.recreate();
        assertEquals(null, shadowOf(home.get()).getNextStartedActivityForResult());
        // Recreating starts no activity and queues no more work, leaving one item in total.
        assertEquals(1, EnqueuedWork.intents.size());
    }
}
