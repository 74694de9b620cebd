/*
 * A static helper that turns epoch milliseconds into text.
 */
package net.norlalin.keiko.display;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern such as "yyyy-MM-dd".
     */
    public static String formatDate(String pattern, long millis) {
        // A new formatter is made on every call, in the default locale and time zone, so no
        // SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
