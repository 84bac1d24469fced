package app.diya

import android.content.Context

/** The host's display settings (dark mode), read from the file the PDF store keeps them in. */
class ConfigPreference {

    private fun prefs(context: Context) = context.getSharedPreferences("quadevik_lib_pref", Context.MODE_PRIVATE)

    fun getString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)
}
