package app.diya

/**
 * Turns text typed for the Bamini Tamil font (Latin keys standing for Tamil glyphs) into Unicode
 * Tamil. Mode 0 is the Bamini layout, the one the shop's content uses. In Bamini the signs ெ, ே
 * and ை are typed before their consonant; Unicode puts them after it, so they are moved.
 */
object TamilConverter {

    private val consonants = linkedMapOf(
        "f" to "க", "q" to "ஞ", "r" to "ச", "l" to "ட", "z" to "ண", "j" to "த", "e" to "ந",
        "g" to "ப", "k" to "ம", "a" to "ய", "u" to "ர", "y" to "ல", "t" to "வ", "o" to "ழ",
        "s" to "ள", "w" to "ற", "d" to "ன",
    )

    // Consonant with the u sign, one key each in Bamini
    private val withU = linkedMapOf(
        "F" to "கு", "Q" to "ஞு", "R" to "சு", "L" to "டு", "Z" to "ணு", "J" to "து", "E" to "நு",
        "G" to "பு", "K" to "மு", "A" to "யு", "U" to "ரு", "Y" to "லு", "T" to "வு", "O" to "ழு",
        "S" to "ளு", "W" to "று", "D" to "னு",
    )

    private val others = linkedMapOf(
        "=" to "ஸ்ரீ", "m" to "அ", "M" to "ஆ", "," to "இ", "c" to "உ", "C" to "ஊ", "v" to "எ",
        "V" to "ஏ", "I" to "ஐ", "x" to "ஒ", "X" to "ஓ", ";" to "்", "h" to "ா", "p" to "ி",
        "P" to "ீ",
    )

    private val prefixSigns = mapOf('n' to "ெ", 'N' to "ே", 'i' to "ை")

    @JvmStatic
    fun convertToTamil(mode: Int, text: String): String {
        val out = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            val sign = prefixSigns[c]
            val next = if (i + 1 < text.length) consonants[text[i + 1].toString()] else null
            if (sign != null && next != null) {
                // ெ/ே + consonant + ா gives ொ/ோ; ெ + consonant + ள gives ௌ
                val after = if (i + 2 < text.length) text[i + 2] else ' '
                when {
                    c == 'n' && after == 'h' -> { out.append(next).append("ொ"); i += 3 }
                    c == 'N' && after == 'h' -> { out.append(next).append("ோ"); i += 3 }
                    c == 'n' && after == 's' -> { out.append(next).append("ௌ"); i += 3 }
                    else -> { out.append(next).append(sign); i += 2 }
                }
                continue
            }
            val key = c.toString()
            out.append(consonants[key] ?: withU[key] ?: others[key] ?: key)
            i++
        }
        return out.toString()
    }
}
