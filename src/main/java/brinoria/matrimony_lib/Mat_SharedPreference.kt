/*
 * Reads and writes int and string values in the app's private "matrimony" preferences file,
 * reopening it on every call, so each method needs a Context.
 */
package brinoria.matrimony_lib

import android.content.Context
import android.content.SharedPreferences

class Mat_SharedPreference {
    /**
     * Both fields are overwritten by each call and are lateinit, so reading them before any method
     * has run throws.
     */
    lateinit var preferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun readInt(context: Context, strKey: String?): Int {
        preferences = context.getSharedPreferences("matrimony", Context.MODE_PRIVATE)
        // A missing key reads as 0.
        return preferences.getInt(strKey, 0)
    }

    fun readString(context: Context, strKey: String?): String? {
        preferences = context.getSharedPreferences("matrimony", Context.MODE_PRIVATE)
        // A missing key gives an empty string rather than null.
        return preferences.getString(strKey, "")
    }

    fun writeInt(context: Context, strKey: String?, strData: Int) {
        preferences = context.getSharedPreferences("matrimony", Context.MODE_PRIVATE)
        editor = preferences.edit()
        editor.putInt(strKey, strData)
        // commit writes synchronously and blocks until the value is on disk.
        editor.commit()
    }

    fun writeString(context: Context, strKey: String?, strData: String?) {
        preferences = context.getSharedPreferences("matrimony", Context.MODE_PRIVATE)
        editor = preferences.edit()
        editor.putString(strKey, strData)
        editor.commit()
    }

    companion object
}
