/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, so the default time zone
 * and locale apply.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {
    
    public static String toString(long millis){//clock time, e.g. 14:05:09
        return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
    }
    
    public static String dateString(long millis){//date, e.g. Dec 17, 2026
        return new SimpleDateFormat("MMM d, yyyy").format(new Date(millis));
    }
}
