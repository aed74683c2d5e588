/*
 * Forwards info messages to android.util.Log, which is named in full because this class is also
 * called Log.
 */
package com.prinevel.customwidgets;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
