package com.prinevel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;

import com.activeandroid.query.Delete;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prinevel.beans.BusinessResult;
import com.prinevel.beans.LoginUser;
import com.prinevel.beans.ReviewDetails;
import com.prinevel.beans.WSRespOfGetMyAppointmentUber;
import com.prinevel.beans.multilocation;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vagaropref.VagaroPrefs;

public class CommonFunctions {
    // session state
    public static LoginUser objLoginUser = new LoginUser();
    public static DeviceUuidFactory objUid;
    public static String COOKIE = "";
    public static String OS_VERSION = "";
    /** Index into R.array.arrCountryId: 0 AU, 1 CA, 2 GB, 3 US. */
    public static int iCountryCode = 3;
    public static double Lattitude;
    public static double Longtitude;
    public static boolean isCurrentLocation;
    public static boolean isDisplayedVersion;

    // screen
    public static boolean isTablet;
    public static float sizeConstant;
    public static float fKeyBarSize;

    // web services
    public static final int[] iInvalidTokenCode = {401};
    public static final int[] iFailResponseCode = {500, 503};
    /** Operations sent with the group cookie. */
    public static final String[] cookieWebServices = {"GetUserFavoriteBusinesses", "GetAppForReviewPopup", "GetAppointmentForPopup", "GetAppDetailPerRequest"};
    /** Cookie operations that go to the per-group URLs. */
    public static final String[] WebServices = {"GetAppForReviewPopup", "GetAppointmentForPopup", "GetAppDetailPerRequest"};

    private static final String PREFS = "VagaroPrefs";
    private static final String CONSTANTS_PREFS = "vagConstants";

    public static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value)
                return true;
        }
        return false;
    }

    /** The stored session token, "" when none. */
    public static String getToken() {
        return verifyString((String) VagaroPrefs.getInstance().get("Token", ""));
    }

    public static String verifyString(String value) {
        return value == null ? "" : value;
    }

    /** The value as a whole-number String, "0" when it is not one. */
    public static Object verifyNumeric(Object value) {
        String text = value == null ? "" : value.toString().trim();
        return text.matches("-?\\d+") ? text : "0";
    }

    /** Milliseconds elapsed since start, a System.nanoTime() value. */
    public static long getDiffString(long start) {
        return (System.nanoTime() - start) / 1000000L;
    }

    public static String GetStackTraceOnly(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void DoCatchOperation(Exception exception) {
        DoCatchOperation(exception, "Exception");
    }

    /** Logs the exception and reports it to analytics and Crashlytics under the given label. */
    public static void DoCatchOperation(Exception exception, String label) {
        String trace = GetStackTraceOnly(exception);
        AppLogs.e(label, trace);
        PrineVelApplication.sendFBAnalytics("appException", "4.6", label + " : " + trace, null, true);
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    /** Height in pixels of the navigation bar, 0 when the platform has none. */
    public static float getSoftKeyBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Stores the screen constants, and the screen's diagonal in inches, in the "vagConstants" preferences. */
    public static void saveConstants(Context context, float sizeConstant, boolean isTablet, float keyBarSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenSize = (float) Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        context.getSharedPreferences(CONSTANTS_PREFS, Context.MODE_PRIVATE).edit()
                .putFloat("sizeConstant", sizeConstant)
                .putBoolean("isTablet", isTablet)
                .putFloat("screenSize", screenSize)
                .putFloat("KeyBarSize", keyBarSize)
                .apply();
    }

    public static void restoreConstants(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONSTANTS_PREFS, Context.MODE_PRIVATE);
        sizeConstant = prefs.getFloat("sizeConstant", sizeConstant);
        isTablet = prefs.getBoolean("isTablet", isTablet);
        fKeyBarSize = prefs.getFloat("KeyBarSize", fKeyBarSize);
    }

    public static void setNavigationColor(Window window) {
        window.setNavigationBarColor(window.getContext().getResources().getColor(R.color.colorWhite));
    }

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Stores the city and country and sets iCountryCode. With isDefault a stored city is kept, and
     * with no city given the stored country too; otherwise they replace it. A null city keeps the
     * stored one.
     */
    public static void saveCityCountry(Context context, String city, int countryCode, boolean isDefault) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (isDefault && city == null)
            countryCode = prefs.getInt("CountryCode", countryCode);
        SharedPreferences.Editor editor = prefs.edit().putInt("CountryCode", countryCode);
        if (city != null && !(isDefault && prefs.contains("City")))
            editor.putString("City", city);
        editor.apply();
        iCountryCode = countryCode;
    }

    public static void setSendLocationToWeb(Context context, boolean sendLocation) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("SendLocationToWeb", sendLocation).apply();
    }

    public static void setZenSwipeEnabled(boolean enabled, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("IsZenSwipeEnabled", enabled).apply();
    }

    public static void saveLoggedInUserID(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("LoggedInUserID", objLoginUser.UserID).apply();
    }

    /** Deletes the file or folder of that name in the app's cache folder. */
    public static void clearCache(Context context, String name) {
        delete(new File(context.getCacheDir(), name));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }

    /** Deletes every stored bookmark, or only that business's. */
    public static void RemoveFromBookmarks(boolean all, long businessID) {
        Delete.From delete = new Delete().from(BusinessResult.class);
        if (!all)
            delete.where("businessID = ?", businessID);
        delete.execute();
    }

    /** Keeps only the popup items whose business is in the local list. */
    public static WSRespOfGetMyAppointmentUber setReviewPopupForBrandedApp(List<multilocation> businessLocalList, WSRespOfGetMyAppointmentUber response) {
        Set<Long> businessIDs = new HashSet<>();
        for (multilocation location : businessLocalList)
            businessIDs.add(location.businessID);
        if (response.objectList != null)
            response.objectList.removeIf(item -> !businessIDs.contains(item.businessID));
        return response;
    }

    /** Matches the ReviewDetails of one business. */
    public static class ReviewDetailBusinessMatcher extends TypeSafeMatcher<ReviewDetails> {
        private final long businessID;

        public ReviewDetailBusinessMatcher(long businessID) {
            this.businessID = businessID;
        }

        @Override
        protected boolean matchesSafely(ReviewDetails item) {
            return item.businessID == businessID;
        }

        @Override
        public void describeTo(Description description) {
            description.appendText("ReviewDetails of business ").appendValue(businessID);
        }
    }
}
