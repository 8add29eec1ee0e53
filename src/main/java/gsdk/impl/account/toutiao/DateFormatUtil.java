package gsdk.impl.account.toutiao;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * time is in seconds. The i18n flavor drops the year, so 86400 gives "01-02" instead of
     * "1970-01-02" in UTC.
     */
    public static String formatDate(long time, Locale locale) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return new SimpleDateFormat("MM-dd", locale).format(new Date(time * 1000L));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date(time * 1000L));
        }
    }

    public static String formatDateTime(long time, Locale locale) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", locale).format(new Date(time * 1000L));
    }


    /**
     * Uses the default locale and time zone, unlike the locale-aware variants above.
     */
    public static String formatDateOnly(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch seconds as a string,
     * or null when the text does not match. For example, "1970-01-01 00:01" in UTC gives "60".
     */
    public static String parseTimestamp(String burstDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(burstDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        long timestamp = date.getTime() / 1000;
        return String.valueOf(timestamp);
    }
}
