/*
 * Orders trips by start date, earliest first, and treats a trip with a null start date as equal to
 * any other trip.
 */
package no.dorlelia.business.comparator;

import java.util.Comparator;
import java.util.Date;

import no.dorlelia.model.Trip;

public class TripComparator implements Comparator<Trip> {
    @Override
    public int compare(Trip tripOne, Trip tripTwo) {
        Date dateOne = tripOne.getStartDate();
        Date dateTwo = tripTwo.getStartDate();

        if(dateOne != null && dateTwo != null) {
            if(dateOne.after(dateTwo)) {
                return 1;
            }
            else if(dateOne.before(dateTwo)) {
                return -1;
            }
            else {
                return 0;
            }
        }

        // Reached when either start date is null, so neither trip is placed before the other.
        return 0;
    }
}
