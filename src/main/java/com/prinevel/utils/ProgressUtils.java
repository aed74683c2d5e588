/*
 * Keeps at most one dialog, held in a static field. Both methods lock the class, so showing and
 * hiding never interleave.
 */
package com.prinevel.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.prinevel.CommonFunctions;

/* One app-wide loading dialog. */
public class ProgressUtils {
    private static ProgressDialog loader;

    public static synchronized void showLoader(Context context) {
        // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
        hideLoader();
        loader = CommonFunctions.getProgressDialog(context);
        loader.show();
    }

    /** Dismisses the loader if one is showing. */
    public static synchronized void hideLoader() {
        if (loader != null && loader.isShowing())
            loader.dismiss();
        loader = null;
    }
}
