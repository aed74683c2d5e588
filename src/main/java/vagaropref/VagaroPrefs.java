/*
 * Wraps one private SharedPreferences file, looked up from the application context on every call.
 * It picks the typed getter or putter by the runtime type of the default or value: Boolean,
 * Integer, Long and Float are checked in turn, and anything else is handled as a String. put
 * writes with apply, which stores asynchronously but updates the in-memory copy at once, so a
 * following get already sees the new value.
 */
package vagaropref;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinevel.PrineVelApplication;

/* The app's "VagaroPrefs" preferences, typed by the value or default given. */
public class VagaroPrefs {
    private static final VagaroPrefs instance = new VagaroPrefs();

    public static VagaroPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PrineVelApplication.appContext.getSharedPreferences("VagaroPrefs", Context.MODE_PRIVATE);
    }

    /** The stored value, of the same type as defaultValue (String when defaultValue is null). */
    public Object get(String key, Object defaultValue) {
        SharedPreferences prefs = prefs();
        // If the key holds a different type from the default's, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Boolean)
            return prefs.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer)
            return prefs.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long)
            return prefs.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float)
            return prefs.getFloat(key, (Float) defaultValue);
        // A default of any other type is read as text. For example, a Double default of 1.5 reads
        // the key with getString and default "1.5", so a String comes back.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** Stores value by its type; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null)
            editor.remove(key);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, value.toString());
        editor.apply();
    }
}
