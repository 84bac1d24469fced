package app.diya

import android.content.Context

/**
 * The shop's settings (user, cart and wishlist counts, language, campaign) in one preferences
 * file. A missing string reads as "" and a missing number as 0.
 */
class DiyaSharedPreference {

    private fun prefs(context: Context?) = context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context?, key: String): String = prefs(context).getString(key, "") ?: ""

    fun putString(context: Context?, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getInt(context: Context?, key: String): Int = prefs(context).getInt(key, 0)

    fun putInt(context: Context?, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    companion object {
        const val PREFS_NAME = "diya_store"
    }
}
