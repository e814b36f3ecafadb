/*
 * Holds a flight status update: id, new time, status code, airport, gate.
 */
package no.dorlelia.model;

import java.util.Calendar;

public class AvinorFlight {

    public String flightID;
    public Calendar newFlightTime;
    public String statusCode;
    public String airport;
    public String gate;
}
