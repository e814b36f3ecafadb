/*
 * Shared path strings for remote calls, each starting with a slash.
 */
package no.dorlelia.common;

public interface RPCEndpoints {
    String OPEN_ITINERARY_CARD = "/open/itinerary";
    String DIAL_NUMBER = "/dial";
    String FORCE_SYNC = "/sync";
}
