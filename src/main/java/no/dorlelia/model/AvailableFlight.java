/*
 * Describes one flight leg of a search: origin and destination codes and names, the departure date
 * as text, a leg number and the possible flights found for it.
 */
package no.dorlelia.model;

import java.util.ArrayList;

public class AvailableFlight {

    public String origin;
    public String destination;

    public String originName;
    public String destinationName;

    public String departureDate;

    public ArrayList<PossibleFlight> possibleFlights;

    public int flightNumber;

    /**
     * Takes destination before origin, unlike the field order; the list is stored by reference, so
     * later changes to it show here.
     */
    public AvailableFlight(int flightNumber, String departureDate, String destination, String destinationName, String origin, String originName, ArrayList<PossibleFlight> result) {

        this.flightNumber = flightNumber;
        this.departureDate = departureDate;

        this.origin = origin;
        this.destination = destination;
        this.originName = originName;
        this.destinationName = destinationName;
        this.possibleFlights = result;
    }

    @Override
    public String toString() {
        // Calls size() on the list, so a null list passed to the constructor makes this throw.
        return (departureDate + " " + destination + " " + destinationName + " " + origin + " " + originName + " " + possibleFlights.size());
    }
}
