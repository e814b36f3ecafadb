package no.dorlelia;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Helpers for the analytics events sent when a booking starts.
 */
public class Utils {

    private static final String ANALYTICS_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * The date as "yyyy-MM-dd" in the device's time zone.
     */
    public static String toAnalyticsDate(Date date) {
        return new DateTime(date).toString(ANALYTICS_DATE_FORMAT);
    }

    /**
     * The date as "yyyy-MM-dd" in the DateTime's own zone.
     */
    public static String toAnalyticsDate(DateTime date) {
        return date.toString(ANALYTICS_DATE_FORMAT);
    }
}
