/*
 * Finds the device's city and country once and hands them back to the caller, falling back to a
 * fixed default point when no location can be had. onCreate checks the network and GPS providers;
 * with neither on, it applies the default and finishes at once. Otherwise startGPSService starts a
 * FetchCoordinates attempt and a 5 second timeout. The attempt reads GPSTracker, waits on an io
 * thread for a nonzero latitude, then getAddress reverse-geocodes the point and maps the country
 * to a code. Every path ends in sendResultBack; the static CommonFunctions fields carry the
 * coordinates and country code between steps.
 */
package com.prinevel.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prinevel.AppLogs;
import com.prinevel.CommonFunctions;
import com.prinevel.GPSTracker;
import com.prinevel.R;
import com.prinevel.SendMailService;
import com.prinevel.PrineVelApplication;
import com.prinevel.fragments.MasterFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class ActLocationDefault extends Activity {
    /**
     * Replaced on each attempt; it is stopped on completion, error, dialog cancel and timeout.
     */
    private GPSTracker gps;
    /**
     * The current attempt; the timeout checks its isFetchCoordinatesRunning flag to decide whether
     * to act.
     */
    private FetchCoordinates fetchCordinates = null;
    private Runnable runGPS = null;
    /**
     * Created on the thread that calls startGPSService (the main thread from onCreate), so runGPS
     * runs there.
     */
    private Handler lochandler = null;
    /**
     * The label saved by sendResultBack; when it is empty, the default label is used.
     */
    private String cityStateLocation;
    /**
     * Holds both the coordinate wait and the geocoding subscription, so disposing it stops either
     * result from being delivered.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Written on the main thread and read by the io-thread wait loop, so it is volatile.
     */
    public volatile boolean isCanceled = false;
    /** The handler this screen replaced, handed back when it is destroyed. */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is built with this theme.
        super.setTheme(R.style.Theme_Vagaro_OtherActivity);
        super.onCreate(savedInstanceState);

        // Must come before any setContentView call, including the one for API 26 below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!CommonFunctions.isTablet)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        compositeDisposable = new CompositeDisposable();

        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorWhiteTranslucent)));

        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean enabledGPS = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider being enabled is enough to try; only with both off does the screen skip
        // the lookup.
        boolean gpsStatus = enabled || enabledGPS;
        if (!gpsStatus) {
            cityStateLocation = "";
            // finish() only marks the screen to close, so onCreate still runs the lines below,
            // including the handler install.
            fillSanFrancisco();
            sendResultBack();
        } else {
            startGPSService(ActLocationDefault.this, false);
        }
        // The loader layout is set only on API 26; on other versions the window shows just the
        // translucent background.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setContentView(R.layout.loader);

        // This replaces whatever process-wide handler was installed before, including one set by
        // ActCommon, until the screen is destroyed.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        
        CommonFunctions.setNavigationColor(getWindow());
    }


    /**
     * Tears down any earlier tracker, dialog, subscriptions and timer before starting a new
     * attempt, so only one attempt and one timeout are live. The only call shown passes false for
     * the dialog.
     */
    private void startGPSService(final Context context, final boolean isShowProgressDialog) {
        try {
            if (null != gps) {
                gps.stopUsingGPS();
            }

            if (fetchCordinates != null) {
                if (isShowProgressDialog)
                    fetchCordinates.progDailog.dismiss();

                if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                    AppLogs.i("VG", "dispose");
                    if (fetchCordinates.progDailog != null)
                        fetchCordinates.progDailog.dismiss();
                    if (gps != null)
                        gps.stopUsingGPS();
                    compositeDisposable.dispose();
                }
            }

            // Drops the old timeout so it cannot end the new attempt early.
            if (lochandler != null) {
                lochandler.removeCallbacks(runGPS);
                lochandler = null;
            }

            // The constructor starts fetching at once, so gps and the subscription exist before
            // the timer is posted.
            fetchCordinates = new FetchCoordinates(context, isShowProgressDialog);
            lochandler = new Handler();
            // Cleared so the new attempt's wait loop runs.
            isCanceled = false;
            runGPS = () -> {
                // The attempt's onComplete or onError sets the flag false. For example, if a
                // latitude arrives within 5 seconds, this runnable then does nothing; if not, it
                // ends the attempt with the default.
                if (fetchCordinates.isFetchCoordinatesRunning) {
                    if (gps != null) {
                        gps.stopUsingGPS();
                    }

                    // Lets the io-thread wait loop exit.
                    isCanceled = true;

                    if (isShowProgressDialog)
                        fetchCordinates.progDailog.dismiss();

                    if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                        AppLogs.i("VG", "dispose");
                        if (fetchCordinates.progDailog != null)
                            fetchCordinates.progDailog.dismiss();
                        if (gps != null)
                            gps.stopUsingGPS();
                        compositeDisposable.dispose();
                    }

                    CommonFunctions.iCountryCode = 3;
                    CommonFunctions.Lattitude = 0;
                    CommonFunctions.Longtitude = 0;
                    // The zeroed coordinates are then set to the fixed fallback point, with code
                    // 3.
                    fillSanFrancisco();
                    sendResultBack();
                }
            };
            // Timeout in milliseconds for the whole attempt, geocoding not included.
            lochandler.postDelayed(runGPS, 5000);
        } catch (Exception e) {
            SendMailService.sendMail(ActLocationDefault.this, "startGPSService");
            CommonFunctions.DoCatchOperation(e, "Location");
        }
    }

    /**
     * The common exit for every outcome: it marks the first run as done, saves the city and
     * country, flags the current location, broadcasts, returns RESULT_OK and finishes.
     */
    private void sendResultBack() {
        // An empty label is replaced by the default before saving, so the saved city always has
        // text.
        if (CommonFunctions.verifyString(cityStateLocation).length() <= 0)
            fillSanFrancisco();

        SharedPreferences prefs = getSharedPreferences("isFirstTimeUser", Context.MODE_PRIVATE);
        prefs.edit().putInt("isFirstTime", 1).apply();
        CommonFunctions.saveCityCountry(this, cityStateLocation, CommonFunctions.iCountryCode, false);
        CommonFunctions.isCurrentLocation = true;
        CommonFunctions.setSendLocationToWeb(getApplicationContext(), true);
        // Delivered only to receivers that hold the named permission.
        sendBroadcast(new Intent("LOCATION_BROADCAST"), "com.prinevel.cdn.permission.BROADCAST");
        // RESULT_OK is returned even when the default location was used.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Sets the fixed fallback point, its label and country code 3, the same code the geocoder path
     * gives US addresses.
     */
    private void fillSanFrancisco() {
        CommonFunctions.Lattitude = 37.782220;
        CommonFunctions.Longtitude = -122.461780;
        cityStateLocation = "San Francisco, CA";
        CommonFunctions.iCountryCode = 3;
    }

    /**
     * Looks up the city and state for the given coordinates and sends the result back
     *
     * @param lat - latitude
     * @param lng - longitude
     */
    private void getAddress(final double lat, final double lng) {
        // The blocking Geocoder call runs on an io thread, and the result is handled on the main
        // thread.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    List<Address> addresses = null;
                    try {
                        // At most one match is requested, with place names in English. If it
                        // returns null, addresses.toString() throws inside the try, and addresses
                        // stays null.
                        addresses = new Geocoder(ActLocationDefault.this, Locale.ENGLISH).getFromLocation(lat, lng, 1);
                        AppLogs.i("Vagaro", "Geocoder : " + addresses.toString());
                    } catch (Exception ex) {
                        CommonFunctions.DoCatchOperation(ex, "Location");
                        SendMailService.sendMail(ActLocationDefault.this, "TaskGetAddress");
                    }

                    // This local shadows the field; an empty value tells onNext to use the
                    // default.
                    String cityStateLocation = "";
                    if (addresses != null) {
                        if (addresses.size() > 0) {
                            String countrycode = addresses.get(0).getCountryCode();
                            // Built as "Locality, AdminArea", for example "Austin, Texas", leaving
                            // out a missing part.
                            String locality = addresses.get(0).getLocality(), adminArea = addresses.get(0).getAdminArea();
                            String cityState = locality == null ? CommonFunctions.verifyString(adminArea) : adminArea == null ? locality : locality + ", " + adminArea;
                            // Maps AU to 0, CA to 1 and GB to 2. The else branch gives US 3.
                            if (countrycode.equalsIgnoreCase("AU")) {
                                CommonFunctions.iCountryCode = 0;
                                cityStateLocation = cityState;
                            } else if (countrycode.equalsIgnoreCase("CA")) {
                                CommonFunctions.iCountryCode = 1;
                                cityStateLocation = cityState;
                            } else if (countrycode.equalsIgnoreCase("GB")) {
                                CommonFunctions.iCountryCode = 2;
                                cityStateLocation = cityState;
                            } else if (!countrycode.equalsIgnoreCase("US")) {
                                SendMailService.sendMail(ActLocationDefault.this, "country code other ActLocationDefault :: Lat : " + CommonFunctions.Lattitude + " | Long : " + CommonFunctions.Longtitude);
                                CommonFunctions.iCountryCode = 3;
                                CommonFunctions.Lattitude = 0;
                                CommonFunctions.Longtitude = 0;
                            } else {
                                CommonFunctions.iCountryCode = 3;
                                cityStateLocation = cityState;
                            }
                        } else {
                            // With no match, the label stays empty and the default is used.
                            SendMailService.sendMail(ActLocationDefault.this, "addresses size 0 ActLocationDefault :: Lat : " + CommonFunctions.Lattitude + " | Long : " + CommonFunctions.Longtitude);
                        }
                    } else {
                        SendMailService.sendMail(ActLocationDefault.this, "addresses null ActLocationDefault :: Lat : " + CommonFunctions.Lattitude + " | Long : " + CommonFunctions.Longtitude);
                    }

                    // Exactly one string is emitted, empty or not, before completion.
                    emitter.onNext(cityStateLocation);
                    emitter.onComplete();
                }

        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLogs.i("VG", "onSubscribe: ");
                        // Disposed with the screen, so a late address is not stored.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        AppLogs.i("VG", "onNext: ");
                        if (!s.equalsIgnoreCase("")) {
                            // The label is saved here with true, then saved again by
                            // sendResultBack with false.
                            CommonFunctions.saveCityCountry(ActLocationDefault.this, s, CommonFunctions.iCountryCode, true);
                            cityStateLocation = s;
                            sendResultBack();
                        } else {
                            fillSanFrancisco();
                            sendResultBack();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogs.i("VG", "onError: " + e.getMessage());
                        // A failed lookup, such as an address without a country code, still ends
                        // the screen, with the default location.
                        fillSanFrancisco();
                        sendResultBack();
                    }

                    @Override
                    public void onComplete() {
                        AppLogs.i("VG", "onComplete: ");
                    }
                });
    }

    /**
     * One location attempt, started by its constructor. isFetchCoordinatesRunning stays true until
     * the wait's subscription reaches onComplete or onError.
     */
    private class FetchCoordinates {
        public boolean isFetchCoordinatesRunning = true;
        public double lati = 0;
        public double longi = 0;
        public Context mContext;
        public LocationManager mLocationManager;
        ProgressDialog progDailog = null;
        boolean isShowProgressDialog;

        public FetchCoordinates(Context context, boolean isShowProgressDialog) {
            mContext = context;
            this.isShowProgressDialog = isShowProgressDialog;
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            fetchCoordinatesUsingRxJava(isShowProgressDialog);

        }

        private void fetchCoordinatesUsingRxJava(boolean isShowProgressDialog) {
            if (compositeDisposable == null)
                compositeDisposable = new CompositeDisposable();

            progDailog = CommonFunctions.getProgressDialog(mContext);

            // Cancelling the dialog disposes the subscriptions and stops the tracker without
            // sending a result. isFetchCoordinatesRunning stays true, so the pending timeout later
            // applies the default and finishes.
            progDailog.setOnCancelListener(dialog -> {
                if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                    AppLogs.i("VG", "setOnCancelListener: dispose");
                    System.out.println("Cancelled by user!");
                    progDailog.dismiss();
                    if (gps != null)
                        gps.stopUsingGPS();
                    compositeDisposable.dispose();
                }
            });
            // The dialog is built and given its cancel listener either way, but shown only when
            // asked.
            if (isShowProgressDialog)
                progDailog.show();

            gps = new GPSTracker(mContext);
            // The tracker's fix is read once here; the io thread only waits on these fields.
            if (gps.canGetLocation()) {
                lati = gps.getLatitude();
                longi = gps.getLongitude();

                Observable<String> observable = Observable.create(emitter -> {
                    try {
                        // A one-second pause before the wait starts.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Waits until a latitude is known or the timeout in startGPSService cancels
                    while (lati == 0 && !isCanceled) {
                    }

                    // The emitted value is ignored; onComplete decides the outcome.
                    emitter.onNext("");
                    emitter.onComplete();


                });


                compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(@io.reactivex.annotations.NonNull String s) {
                                AppLogs.i("VG", "onNext: ");
                            }

                            @Override
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                AppLogs.i("VG", "onError: " + e.getMessage());

                                // Marks the attempt done so the timeout no longer acts.
                                isFetchCoordinatesRunning = false;
                                gps.stopUsingGPS();
                                progDailog.dismiss();
                            }

                            @Override
                            public void onComplete() {
                                isFetchCoordinatesRunning = false;
                                AppLogs.i("VG", "onComplete: ");
                                gps.stopUsingGPS();
                                if (isShowProgressDialog)
                                    progDailog.dismiss();
                                // A nonzero latitude is stored in the globals and geocoded. A zero
                                // latitude means the wait was cancelled, so the default is sent.
                                if (lati != 0) {
                                    CommonFunctions.Lattitude = lati;
                                    CommonFunctions.Longtitude = longi;

                                    getAddress(CommonFunctions.Lattitude, CommonFunctions.Longtitude);
                                } else {
                                    fillSanFrancisco();
                                    sendResultBack();
                                }
                            }
                        }));
            } else {
                // With no fix available, no subscription is made, and isFetchCoordinatesRunning
                // stays true, so only the 5 second timeout ends the screen, with the default.
                lati = 0;
                longi = 0;
            }
        }
    }

    /**
     * Same restart path as ActCommon, except that the globals end at the fixed fallback point
     * rather than at zero.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = (t, e) -> {
        try {
            logUser();
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        PrineVelApplication.sendFBAnalytics("appCrash", "4.6", CommonFunctions.GetStackTraceOnly(e), null, true);
        CommonFunctions.restoreConstants(ActLocationDefault.this);
        Intent intent = new Intent(ActLocationDefault.this, MasterFragmentActivity.class);
        CommonFunctions.iCountryCode = 3;
        CommonFunctions.Lattitude = 0;
        CommonFunctions.Longtitude = 0;
        fillSanFrancisco();
        ActLocationDefault.this.finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        System.exit(0);
    };

    private void logUser() {
        // Tags the crash only when a user with a positive id is logged in.
        if (CommonFunctions.objLoginUser != null && CommonFunctions.objLoginUser.UserID > 0) {
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(CommonFunctions.objLoginUser.UserID));
            FirebaseCrashlytics.getInstance().setCustomKey("UserEmail", CommonFunctions.objLoginUser.EmailId);
            FirebaseCrashlytics.getInstance().setCustomKey("UserName", CommonFunctions.objLoginUser.FullName);
            if (CommonFunctions.objUid != null)
                FirebaseCrashlytics.getInstance().setCustomKey("DeviceID", CommonFunctions.objUid.getDeviceUuid().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the current subscriptions but keeps the container usable.
        if (compositeDisposable != null)
            compositeDisposable.clear();
        // The pending timeout goes too, and the wait it would have ended stops now.
        if (lochandler != null)
            lochandler.removeCallbacks(runGPS);
        isCanceled = true;
        // Puts the saved handler back only if this screen's handler is still the installed one.
        if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }
}
