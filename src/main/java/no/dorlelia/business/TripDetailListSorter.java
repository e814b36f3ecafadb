/*
 * Turns itineraries into a list for a sectioned view by sorting them in their natural order and
 * inserting a date header before the first item of each new departure day.
 */
package no.dorlelia.business;

import java.util.ArrayList;
import java.util.Collections;

import no.dorlelia.model.Itinerary;
import no.dorlelia.model.ListSectionHeader;

import org.joda.time.DateTime;

public class TripDetailListSorter {
	private ArrayList<Itinerary> flightData;
	private ArrayList<Object> mData;

	public TripDetailListSorter(ArrayList<Itinerary> flightData) {
		// Sorts the caller's list in place, so the caller sees the new order too.
		Collections.sort(flightData);
		this.flightData = flightData;
	}

	public ArrayList<Object> getSortedTripDetails() {
		if (flightData == null)
			return null;

		ArrayList<Object> sectionedList = new ArrayList<Object>();

		Itinerary itinerary;
		DateTime lastSectionHeaderDate = null;

		for (int i = 0; i < flightData.size(); i++) {

			itinerary = flightData.get(i);

			DateTime currentHeaderDate = itinerary.getDepartureDate()
					.withMillisOfDay(0);

			// Departures at 10:00 and 18:00 one day and 08:00 the next give header, item, item,
			// header, item.
			if (lastSectionHeaderDate == null
					|| lastSectionHeaderDate.isBefore(currentHeaderDate)) {
				ListSectionHeader listSectionHeader = new ListSectionHeader(
						currentHeaderDate);
				sectionedList.add(listSectionHeader);
			} 
			
			sectionedList.add(itinerary);
			lastSectionHeaderDate = currentHeaderDate;
		}

		return sectionedList;
	}
}
