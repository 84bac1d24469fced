package app.diya

import app.notify.TextFormatter

/**
 * Turns text typed for the Bamini Tamil font into Unicode Tamil for the shop's share text. The
 * one Bamini table is the app's TextFormatter; mode 0 is Bamini.
 */
object TamilConverter {

    @JvmStatic
    fun convertToTamil(mode: Int, text: String): String = TextFormatter.format(mode, text)
}
