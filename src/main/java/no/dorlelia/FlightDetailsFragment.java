/*
 * Displays one flight in detail. onInitialize picks, from the inherited trip, the flight whose key
 * equals the inherited id. onViewLoaded then writes that flight's dates, airports, terminals,
 * reference, carrier and seat into the layout. Terminal strings are normalised to a "T"-prefixed
 * form or replaced by a "missing" text.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.common.StringHelper;
import no.dorlelia.model.Flight;

import timber.log.Timber;

public class FlightDetailsFragment extends SegmentFragment {
    private TextView tw;
    private Flight segment;

    public FlightDetailsFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.flight_details_fragment;
    }

    @Override
    public void onInitialize() {
        // Scans every flight without stopping, so with duplicate keys the last match wins; with no
        // match, segment stays null.
        for (Flight s : trip.flights) {
            if (s.getKey().equals(id)) {
                segment = s;
            }
        }
    }

    @Override
    public void onViewLoaded(View rootView) {
        try {
            // Carrier code and flight number are joined by one space, with nulls turned into empty
            // strings, so "XY" and null give "XY ".
            String carrierString = String.format(
                    "%1$s %2$s",
                    (segment.getCarrierCode() != null ? segment.getCarrierCode() : ""),
                    (segment.getFlightNumber() != null ? segment.getFlightNumber() : ""));

            // Departure date and departure time come from the same value, formatted with two
            // different resource patterns.
            setTextView(rootView, R.id.departureDate, segment.getDepartureDate().toString(getResources().getString(R.string.flight_date_format)));
            setTextView(rootView, R.id.departureTime, segment.getDepartureDate().toString(getResources().getString(R.string.flight_time_format)));
            setTextView(rootView, R.id.originShort, segment.getOriginShort());
            setTextView(rootView, R.id.origin, segment.getOrigin());
            setTextView(rootView, R.id.terminal1, cleanTerminal(segment.getTerminalDeparture(), getResources().getString(R.string.flight_terminal_missing)));
            setTextView(rootView, R.id.reference, segment.getReference());
            setTextView(rootView, R.id.carrier, carrierString);
            setTextView(rootView, R.id.arrivalTime, segment.getArrivalDate().toString(getResources().getString(R.string.flight_time_format)));
            setTextView(rootView, R.id.destinationShort, segment.getDestinationShort());
            setTextView(rootView, R.id.destination, segment.getDestination());
            setTextView(rootView, R.id.terminal2, cleanTerminal(segment.getTerminalArrival(), getResources().getString(R.string.flight_terminal_missing)));
            setTextView(rootView, R.id.seat, segment.getSeat());
        } catch (Exception e) {
            Timber.w("setView Failed!\n\r" + e.getMessage());
        }
    }

    /**
     * Lowercases the label, drops every "terminal" and ":", trims, drops every "t", then prefixes
     * "T". For example, "Terminal: 1" reduces to "1" and returns "T1", and "T2" reduces to "2" and
     * returns "T2". Blank input, or an empty result such as from "Terminal:", returns missingText.
     */
    private String cleanTerminal(String terminal, String missingText) {
        if (StringHelper.isNullOrWhitespace(terminal)) {
            return missingText;
        }

        // Very messy, but need to account for differences in input
        String clean = terminal.toLowerCase();
        clean = clean.replace("terminal", "");
        clean = clean.replace(":","");
        clean = clean.trim();
        clean = clean.replace("t","");
        if (StringHelper.isNullOrEmpty(clean)) {
            return missingText;
        }
        return "T"+clean;
    }

}
