package app.notify;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns text typed in the Bamini Tamil font encoding (Tamil glyphs on ASCII keys, which the
 * screens show with the bamini font) into Unicode Tamil, so that copied and shared text reads
 * right without the font. Encoding 0 is Bamini; text that already holds Unicode Tamil, and any
 * other encoding, is returned unchanged.
 */
public class TextFormatter {

    private static final Map<String, String> LETTERS = new HashMap<>();
    private static final Map<Character, String> CONSONANTS = new HashMap<>();

    static {
        String[] consonants = {"f", "க", "q", "ங", "r", "ச", "Q", "ஞ", "l", "ட", "z", "ண", "j", "த",
                "e", "ந", "g", "ப", "k", "ம", "a", "ய", "u", "ர", "y", "ல", "t", "வ", "o", "ழ",
                "s", "ள", "w", "ற", "d", "ன", "[", "ஜ", "`", "ஷ", "]", "ஸ", "\\", "ஹ"};
        for (int i = 0; i < consonants.length; i += 2) {
            CONSONANTS.put(consonants[i].charAt(0), consonants[i + 1]);
            LETTERS.put(consonants[i], consonants[i + 1]);
        }
        String[] others = {
                // vowels
                "m", "அ", "M", "ஆ", ",", "இ", "<", "ஈ", "c", "உ", "C", "ஊ", "v", "எ", "V", "ஏ",
                "I", "ஐ", "x", "ஒ", "X", "ஓ", "xs", "ஔ", "/", "ஃ", "=", "ஸ்ரீ",
                // vowel signs written after the consonant, and the pulli
                "h", "ா", "p", "ி", "P", "ீ", ";", "்",
                // consonants joined with the u and uu signs
                "F", "கு", "$", "கூ", "R", "சு", "#", "சூ", "L", "டு", "_", "டூ", "Z", "ணு",
                "J", "து", "E", "நு", "G", "பு", "K", "மு", "A", "யு", "U", "ரு", "Y", "லு",
                "T", "வு", "O", "ழு", "S", "ளு", "W", "று", "D", "னு"};
        for (int i = 0; i < others.length; i += 2) {
            LETTERS.put(others[i], others[i + 1]);
        }
    }

    public static String format(int encoding, String text) {
        if (encoding != 0 || text == null || hasUnicodeTamil(text)) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            String consonant = i + 1 < text.length() ? CONSONANTS.get(text.charAt(i + 1)) : null;
            // The e, ee and ai signs are typed before their consonant; Unicode puts them after it.
            if ((c == 'n' || c == 'N' || c == 'i') && consonant != null) {
                char after = i + 2 < text.length() ? text.charAt(i + 2) : 0;
                if (c != 'i' && after == 'h') {
                    out.append(consonant).append(c == 'n' ? "ொ" : "ோ");
                    i += 3;
                } else if (c == 'n' && after == 's') {
                    out.append(consonant).append("ௌ");
                    i += 3;
                } else {
                    out.append(consonant).append(c == 'n' ? "ெ" : c == 'N' ? "ே" : "ை");
                    i += 2;
                }
                continue;
            }
            String two = i + 1 < text.length() ? LETTERS.get(text.substring(i, i + 2)) : null;
            if (two != null) {
                out.append(two);
                i += 2;
                continue;
            }
            String one = LETTERS.get(String.valueOf(c));
            out.append(one != null ? one : String.valueOf(c));
            i++;
        }
        return out.toString();
    }

    private static boolean hasUnicodeTamil(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= '\u0B80' && text.charAt(i) <= '\u0BFF') {
                return true;
            }
        }
        return false;
    }
}
