package no.dorlelia.common;

public class StringHelper {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Also true for a string of only spaces, tabs or line breaks.
     */
    public static boolean isNullOrWhitespace(String value) {
        return value == null || value.trim().isEmpty();
    }
}
