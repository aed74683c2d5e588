package com.prinevel.shareddata;

import android.content.Context;
import android.graphics.Typeface;

public class Constants {
    public static Typeface typeSFRegular;
    public static Typeface typeSFBold;

    /** The app's faces: the platform's regular and bold (no font files are shipped). */
    public static void CreateTypeFace(Context context) {
        typeSFRegular = Typeface.DEFAULT;
        typeSFBold = Typeface.DEFAULT_BOLD;
    }
}
