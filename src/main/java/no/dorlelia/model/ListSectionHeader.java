/*
 * Marks the start of one day in a list and carries that day's date.
 */
package no.dorlelia.model;

import org.joda.time.DateTime;

public class ListSectionHeader {
    public DateTime dayDate;

    public ListSectionHeader(DateTime dayDate) {
        this.dayDate = dayDate;
    }
}
