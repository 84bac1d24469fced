/*
 * Wraps one private SharedPreferences file for string, int and boolean values, reopening it by
 * name on every call so one instance can serve any Context. Writes go through commit, and each
 * read returns a fixed default when the key is absent.
 */
package quadevik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every key is stored with the PDF_STORE_LIB_ prefix in the quadevik_lib_pref file. Callers pass
 * bare keys and must not add the prefix themselves.
 */
public class PrefsHelper {
    /**
     * Both fields are reassigned by every call before use, so earlier values never affect a
     * result.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private String PDF_STORE_LIB_KEY = "PDF_STORE_LIB_";
    private String PDF_STORE_LIB_PREF_KEY = "quadevik_lib_pref";

    public void putString(Context context, String key, String value) {
        prefs = context.getSharedPreferences(PDF_STORE_LIB_PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(PDF_STORE_LIB_KEY+key, value);
        // commit writes synchronously and its boolean success result is discarded, so a failed
        // write goes unnoticed.
        editor.commit();
    }

    public String getString(Context context, String key) {
        prefs = context.getSharedPreferences(PDF_STORE_LIB_PREF_KEY, Context.MODE_PRIVATE);
        return (prefs.getString(PDF_STORE_LIB_KEY+key,""));
    }

    public void putInt(Context context, String key, int value){
        prefs = context.getSharedPreferences(PDF_STORE_LIB_PREF_KEY, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(PDF_STORE_LIB_KEY+key, value);
        editor.commit();
    }

    public int getInt(Context context, String key) {
        prefs = context.getSharedPreferences(PDF_STORE_LIB_PREF_KEY, Context.MODE_PRIVATE);
        return (prefs.getInt(PDF_STORE_LIB_KEY+key, 0));
    }

    public Boolean getBoolean(Context context, String key) {
        prefs = context.getSharedPreferences(PDF_STORE_LIB_PREF_KEY, Context.MODE_PRIVATE);
        // An absent key yields true, unlike getString's empty string and getInt's zero.
        return (prefs.getBoolean(PDF_STORE_LIB_KEY + key, true));
    }
}
