/*
 * Holds compile-time constants, inlined into callers: a disabled debug flag and root URL.
 */
package no.dorlelia.providers;

public class UrlProvider {

    public final static boolean ProgDebugEnabled = false;

    public final static String BHRootURL = "https://booking.example";
}
