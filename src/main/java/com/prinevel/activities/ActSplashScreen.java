/*
 * Splash activity that gates startup: it stops early when the root check fires, and on a version
 * change it resets stored flags, caches and state files once. It then restores or measures the
 * screen constants and either opens the master screen or starts the privacy policy activity,
 * finishing itself in both cases. The screen constants live in the "vagConstants" preferences, so
 * later launches restore them instead of measuring again. onResume repeats the root check and
 * shows a dialog that cannot be cancelled, and its OK button closes the activity.
 */
package com.prinevel.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.scottyab.rootbeer.RootBeer;
import com.prinevel.CommonFunctions;
import com.prinevel.R;
import com.prinevel.RealmController;
import com.prinevel.PrineVelApplication;
import com.prinevel.enums.CacheTabType;
import com.prinevel.fragments.MasterFragmentActivity;
import com.prinevel.shareddata.Constants;

import io.realm.Realm;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import vagaropref.VagaroPrefs;

public class ActSplashScreen extends FragmentActivity {
	ImageView imgLogo;
	private int width, height;
	private boolean isPortrait;
	private boolean isPrivacyPolicyChecked=false;
	private static final int PRIVACY_POLICY=1111;
	boolean isRooted=false;

	/**
	 * Tablet or phone is read from a resource string, so resource qualifiers pick the layout
	 * class. sizeConstant is densityDpi divided by 160: 480 dpi gives 3.0 and 240 gives 1.5. Both
	 * values are saved with the soft key bar height through saveConstants.
	 */
	public static void setScreenSizeParameters(Context activity) {
		String checkTabOrMobile = activity.getString(R.string.check_layout);

		if (checkTabOrMobile.equalsIgnoreCase("tab"))
			CommonFunctions.isTablet = true;
		else
			CommonFunctions.isTablet = false;
		Constants.CreateTypeFace(activity);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Storing density as a float makes the division below floating point, so 420 dpi yields
		// 2.625 rather than 2.
		float density = dm.densityDpi;
		CommonFunctions.sizeConstant = density / 160;

		CommonFunctions.fKeyBarSize = CommonFunctions.getSoftKeyBarHeight();
		CommonFunctions.saveConstants(activity, CommonFunctions.sizeConstant,
				CommonFunctions.isTablet, CommonFunctions.fKeyBarSize);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The assignment stores the result in the field. On a rooted device nothing else here
		// runs, no layout is set, and onResume shows the blocking dialog.
		if((isRooted=isRootedDevice()))
			return;

		// Runs before the screen constants are read; it rewrites only sVersion and the Indexed
		// flags in "vagConstants", not the four keys checked below.
		checkVersionUpdate();
		/*************** Set constants for height,width & tablet ******************/
		CommonFunctions.isDisplayedVersion=false;

		SharedPreferences sharedpreferences;
		sharedpreferences = getSharedPreferences("vagConstants",
				Context.MODE_PRIVATE);
		// The constants are restored only when all four keys exist; if any one is missing they are
		// measured again, and that also saves them.
		if (sharedpreferences.contains("sizeConstant")
				&& sharedpreferences.contains("isTablet")
				&& sharedpreferences.contains("screenSize")
				&& sharedpreferences.contains("KeyBarSize")) {
			CommonFunctions.restoreConstants(this);
		} else
			setScreenSizeParameters(this);
		CommonFunctions.saveCityCountry(this,null,3,true);
		// requestWindowFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Tablets rotate with the sensor, while phones stay locked to portrait.
		if (CommonFunctions.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.splash);
		imgLogo = findViewById(R.id.imgLogo);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// isPortrait is true only when height exceeds width, so a square screen counts as
		// landscape.
		isPortrait = width >= height ? false : true;
		imgLogo.setVisibility(View.GONE);
        // The flag defaults to false, so a fresh install goes to the privacy policy screen.
        isPrivacyPolicyChecked=(Boolean) VagaroPrefs.getInstance().get(PrineVelApplication.appContext.getString(R.string.pref_isPrivacyPolicyAgreed),false);
        if(isPrivacyPolicyChecked)
            NavigateToHomeScreen();
        else {
			startActivityForResult(new Intent(ActSplashScreen.this,PrivacyPolicyActivity.class),PRIVACY_POLICY);
	        // Finishing straight after the launch takes the splash off the back stack.
	        this.finish();
        }
		// Runs on both branches, after finish() has already been requested.
		CommonFunctions.setNavigationColor(getWindow());
	}
    @Override
    protected void onResume() {
		super.onResume();
		// Checked again on each resume. The dialog cannot be cancelled, so the only way out is OK,
		// which finishes the activity.
		if((isRooted=isRootedDevice())) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.Theme_AppCompat_Light_NoActionBar));
			alertbox
					.setTitle(R.string.warning)
					.setCancelable(false)
					.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
					.setMessage(getString(R.string.root_device_msg))
					.setPositiveButton(R.string.ok, (arg0, arg1) -> ActSplashScreen.this.finish()).create().show();
		}
	}
	/**
	 * Returns true only when the locale country is not "IN" (ignoring case) and RootBeer reports
	 * root. An exception is reported and treated as not rooted. The local isRooted hides the field
	 * and is never returned.
	 */
	public boolean isRootedDevice() {
		boolean isRooted=false;
		try {
			if (!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("IN"))
				if ((isRooted = new RootBeer(this).isRooted()))
					return true;
		}catch(Exception e){
			CommonFunctions.DoCatchOperation(e, "Root Event Crash");
		}
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			isPortrait = false;
		else
			isPortrait = true;
	}

	/**
	 * Compares the trimmed stored sVersion, which defaults to "1.0", with "4.6". On a mismatch it
	 * writes "4.6" first, so the cleanup runs once per change. Each cleanup step has its own try,
	 * so one failure does not skip the rest.
	 */
	private void checkVersionUpdate() {
		SharedPreferences sP = getSharedPreferences("vagConstants",
				Context.MODE_PRIVATE);
		String sVersion = sP.getString("sVersion", "1.0").trim();
		if (!sVersion.equals("4.6")) {
			SharedPreferences.Editor editor = sP.edit();
			editor.putString("sVersion", "4.6");
			editor.apply();

			SharedPreferences spf = getSharedPreferences("isFirstTimeUser",
					Context.MODE_PRIVATE);
			editor = spf.edit();
			// Sets the first-time counter back to 0.
			editor.putInt("isFirstTime", 0);
			editor.apply();

			SharedPreferences prefs = getSharedPreferences(
					"vagConstants", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("IndexedService", false);
			ed.putBoolean("IndexedFilter", false);
			ed.putBoolean("IndexedBookMarks", false);
	
			ed.apply();

			SharedPreferences pref = getSharedPreferences(
					"VagaroPrefs", Context.MODE_PRIVATE);
			editor = pref.edit();
			editor.putString("strSignupUrl", "");
			editor.apply();

			try {
				CommonFunctions.clearCache(this, "HomeCache");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Opens a Realm, sets the default configuration from the application, then closes that
			// instance.
			Realm realm = RealmController.getInstance().getRealmInstance();
			Realm.setDefaultConfiguration(PrineVelApplication.getRealmConfiguration());
		    realm.close();

			try {
				CommonFunctions.clearCache(this,
						"HeroSliderCatCache");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				CommonFunctions.RemoveFromBookmarks(true, 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				RealmController.getInstance().deleteBusinessDetails(-1L,
						CacheTabType.CACHE_BUSINESS_DETAILS.Value);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// MODE_PRIVATE truncates the file, and writing null leaves States_1 holding only a
			// serialized null; the same applies to the three files below.
			try {
				FileOutputStream fo = getApplicationContext()
						.openFileOutput(
								"States_1",
								Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fo);
				os.writeObject(null);
				os.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fo = getApplicationContext()
						.openFileOutput(
								"States_2",
								Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fo);
				os.writeObject(null);
				os.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fo = getApplicationContext()
						.openFileOutput(
								"States_3",
								Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fo);
				os.writeObject(null);
				os.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FileOutputStream fo = getApplicationContext()
						.openFileOutput(
								"States_4",
								Context.MODE_PRIVATE);
				ObjectOutputStream os = new ObjectOutputStream(fo);
				os.writeObject(null);
				os.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	/**
	 * Passes isFrom=1 to the master activity and finishes, so Back does not return to the splash.
	 */
	private void NavigateToHomeScreen(){
		Intent intent = new Intent(ActSplashScreen.this, MasterFragmentActivity.class);
		intent.putExtra("isFrom",1);
		startActivity(intent);
        finish();
	}
}
