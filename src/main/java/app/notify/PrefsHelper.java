/*
 * Reads and writes single key values in one private SharedPreferences file, fetched again from the
 * passed Context on each call. Getters return false, 0 or an empty string for a missing key. Each
 * writer applies its change with commit, which writes synchronously before returning, and the
 * prefs and editor fields keep only the last file and editor used.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * <p>Reads a boolean preference, false if absent.</p>
     */
    public Boolean getBoolean(Context context,String key) {
        prefs = context.getSharedPreferences("",
                context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * <p>Reads an int preference, 0 if absent.</p>
     */
    public int getInt(Context context,String key) {
        prefs = context.getSharedPreferences("",
                context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * <p>Reads a string preference, empty if absent.</p>
     */
    public String getString(Context context,String key) {
        prefs = context.getSharedPreferences("",
                context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * <p>Stores a boolean preference.</p>
     */
    public void putBoolean(Context context,String key, Boolean value) {
        prefs = context.getSharedPreferences("",
                context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * <p>Stores an int preference.</p>
     */
    public void putInt(Context context,String key, int vlaue) {
        prefs = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A value stored as an int must be read back with getInt; reading it with getString throws
        // ClassCastException.
        editor.putInt(key, vlaue);
        editor.commit();
    }

    /**
     * <p>Stores a string preference.</p>
     */
    public void putString(Context context,String key, String value) {
        prefs = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * <p>delete share value</p>
     */

    public void remove(Context context, String key) {
        prefs = context.getSharedPreferences("",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Removing a key that is not present commits without changing the stored values.
        editor.remove(key);
        editor.commit();
    }

}
