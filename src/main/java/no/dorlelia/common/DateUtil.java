/*
 * Date parsing and formatting helpers that take month and weekday names from the Android string
 * resources instead of the default locale. getStringFromDate looks for the MMM and EEEE tokens in
 * a pattern, asks the name lookups for the matching text, quotes that text into the pattern and
 * then formats with SimpleDateFormat. The short month name is cut from the long resource name.
 */
package no.dorlelia.common;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateUtil {
    /**
     * Shared formatter for "yyyy-MM-dd HH:mm" text with no zone, read in the device's default time
     * zone.
     */
    public static SimpleDateFormat isoFormatNaive = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat isoFormatAware = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
    /**
     * Pattern tokens that getStringFromDate swaps for resource text.
     */
    static String monthFormat = "MMM";
    static String dayFormat = "EEEE";

    /**
     * Returns null instead of throwing when the text does not match the naive pattern, so callers
     * have to check for null.
     */
    public static Date parseNaiveDate(String date) {
        try {
            return isoFormatNaive.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getStringFromDate( Date date, String dateFormat, Context context) {
        if(dateFormat.contains(monthFormat) ) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            String translatedMonth = getShortMonthNameFromNumber(c.get(Calendar.MONTH), context);
            // Quoting makes SimpleDateFormat print the name as literal text. For example, "EEEE
            // dd. MMM yyyy" becomes "'<day>' dd. '<mon>' yyyy" before formatting.
            dateFormat = dateFormat.replace(monthFormat, "'"+translatedMonth+"'");
        }
        if(dateFormat.contains(dayFormat) ) {
            Calendar c = Calendar.getInstance();

            c.setFirstDayOfWeek(Calendar.SUNDAY);
            c.setTime(date);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, whatever the first day of the
            // week is set to.
            String translatedDay = getDayNameFromNumber(c.get(Calendar.DAY_OF_WEEK), context);
            dateFormat = dateFormat.replace(dayFormat, "'"+translatedDay+"'");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat );
        // DateFormat.format accepts a Number as epoch milliseconds, so passing getTime() formats
        // the same instant as the Date.
        return simpleDateFormat.format( date.getTime());
    }

    public static String getDayNameFromNumber(int dayOfWeek, Context context) {
        switch (dayOfWeek){
            case Calendar.SUNDAY:
                return context.getString(R.string.sunday_long);
            case Calendar.MONDAY:
                return context.getString(R.string.monday_long);
            case Calendar.TUESDAY:
                return context.getString(R.string.tuesday_long);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.wednesday_long);
            case Calendar.THURSDAY:
                return context.getString(R.string.thursday_long);
            case Calendar.FRIDAY:
                return context.getString(R.string.friday_long);
            case Calendar.SATURDAY:
                return context.getString(R.string.saturday_long);
        }
        // Reached only for values outside the seven Calendar weekday constants.
        throw new RuntimeException("Invalid week day number: "+dayOfWeek);
    }

    /**
     * Calendar months are zero-based, so 0 is January and 11 is December; any other value throws.
     */
    public static String getMonthNameFromNumber(int month, Context context){
        switch (month) {
            case Calendar.JANUARY:
                return context.getString(R.string.january);
            case Calendar.FEBRUARY:
                return context.getString(R.string.february);
            case Calendar.MARCH:
                return context.getString(R.string.march);
            case Calendar.APRIL:
                return context.getString(R.string.april);
            case Calendar.MAY:
                return context.getString(R.string.may);
            case Calendar.JUNE:
                return context.getString(R.string.june);
            case Calendar.JULY:
                return context.getString(R.string.july);
            case Calendar.AUGUST:
                return context.getString(R.string.august);
            case Calendar.SEPTEMBER:
                return context.getString(R.string.september);
            case Calendar.OCTOBER:
                return context.getString(R.string.october);
            case Calendar.NOVEMBER:
                return context.getString(R.string.november);
            case Calendar.DECEMBER:
                return context.getString(R.string.december);
        }
        throw new RuntimeException("Invalid month number: "+month);
    }

    public static String getShortMonthNameFromNumber(int month, Context context) {
        String longName = getMonthNameFromNumber(month, context);
        // Takes the first three characters, so a resource name "September" gives "Sep". Names
        // shorter than three characters are returned whole.
        if(longName.length() >= 3){
            return longName.substring(0, 3);
        }
        return longName;
    }

    /**
     * Formats through Joda-Time in the default time zone, so formatTemplate follows Joda pattern
     * syntax.
     */
    public static String dateToString(Date date, String formatTemplate) {
        DateTime dt = new DateTime(date.getTime());
        return dt.toString(formatTemplate);
    }
}
