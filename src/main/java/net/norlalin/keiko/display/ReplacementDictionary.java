/*
 * translateFor maps each character of a text through one of two static HashMaps and leaves
 * characters without an entry unchanged. Each map is built on first use inside a synchronized
 * getter, so concurrent first calls load the table only once. decodeUnicodeEscapes is separate
 * from the tables: a single pass that rewrites backslash-u escapes into characters.
 */
package net.norlalin.keiko.display;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.norlalin.keiko.AppController;
import net.norlalin.keiko.R;

/**
 * Simplified/Traditional conversion by character tables: raw zh2t (simplified to traditional)
 * and raw zh2s (traditional to simplified) hold one pair a line, the character and its
 * replacement. Each table is read once; worker threads call this too.
 */
public class ReplacementDictionary {
    /**
     * Each field is null until the first call that needs it; once set, it is never replaced.
     */
    private static HashMap<Character, Character> toTraditional;
    private static HashMap<Character, Character> toSimplified;

    /**
     * Mode 0 turns server text into traditional script, mode 1 turns the user's input into
     * simplified script for the server. A null context falls back to the app's activity.
     */
    public static String translateFor(Context context, String text, int mode) {
        // A null text returns null, and an empty text returns an empty string.
        if (text == null) return null;
        // This fallback is only reached when a table still has to be loaded with a resource
        // context.
        if (context == null) context = AppController.getInstance().activity;
        // Any mode other than 1 picks the traditional table, so 0 and unknown modes act the same.
        HashMap<Character, Character> table = mode == 1 ? simplified(context) : traditional(context);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // The lookup is done per char, so a character outside the BMP is looked up as its two
            // surrogate halves.
            Character c = table.get(text.charAt(i));
            out.append(c != null ? c.charValue() : text.charAt(i));
        }
        return out.toString();
    }

    /**
     * The method is synchronized on the class, so two threads can't both see null and load the
     * table twice.
     */
    private static synchronized HashMap<Character, Character> traditional(Context context) {
        if (toTraditional == null) toTraditional = load(context, R.raw.zh2t);
        return toTraditional;
    }

    private static synchronized HashMap<Character, Character> simplified(Context context) {
        if (toSimplified == null) toSimplified = load(context, R.raw.zh2s);
        return toSimplified;
    }

    private static HashMap<Character, Character> load(Context context, int res) {
        HashMap<Character, Character> table = new HashMap<>();
        try {
            // Any exception, from a missing resource or a failed read, ends loading and returns
            // the pairs read so far, possibly none. That table is then kept in the static field
            // just as a complete one would be.
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(res), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Only the first two chars of a line count, and shorter lines are skipped; a later
                // line for the same character overrides an earlier one.
                if (line.length() >= 2) table.put(line.charAt(0), line.charAt(1));
            }
            in.close();
        } catch (Exception e) { }
        return table;
    }

    /**
     * Turns the backslash-u escapes of a JSON text into their characters, except quotes, backslashes
     * and control characters, whose escapes the JSON still needs.
     */
    public static String decodeUnicodeEscapes(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // An ordinary character, or a backslash in the last position, is copied as it is.
            if (c != '\\' || i + 1 >= len) {
                out.append(c);
                continue;
            }
            char next = text.charAt(i + 1);
            // The check i + 6 <= len makes sure the four chars at i+2 through i+5 exist after the
            // 'u'.
            if (next == 'u' && i + 6 <= len) {
                try {
                    // Non-hex digits throw, and the escape is then copied unchanged below.
                    char u = (char) Integer.parseInt(text.substring(i + 2, i + 6), 16);
                    // Example: backslash-u 0041 becomes A, while backslash-u 0022 (a quote) and
                    // backslash-u 000A stay escaped, because unescaping them would break the JSON
                    // string they sit in.
                    if (u >= 0x20 && u != '"' && u != '\\') {
                        out.append(u);
                        // Together with the loop's i++, this skips all six chars of the escape.
                        i += 5;
                        continue;
                    }
                } catch (NumberFormatException e) { }
            }
            // Any other escape, an escaped backslash included, is kept whole.
            out.append(c).append(next);
            // Skipping the second char here keeps an escaped backslash from starting a new escape,
            // so backslash, backslash, u0041 stays as written.
            i++;
        }
        return out.toString();
    }
}
