/*
 * Summary card for one flight in the main grid. It finds its flight the same way as the detail
 * view and fills a similar set of fields. On a tap, it hands that flight to the inherited
 * startDetailsActivity.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.common.StringHelper;
import no.dorlelia.model.Flight;

import timber.log.Timber;

public class FlightSummaryFragment extends SegmentFragment {
    private TextView tw;
    private Flight segment;

    public FlightSummaryFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.flight_summary_fragment;
    }

    @Override
    public void afterOnCreateView(View rootView){
        // Base setup runs first, then the whole card becomes clickable.
        super.afterOnCreateView(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // segment is read when the click happens, so the click uses whatever onInitialize
                // selected.
                startDetailsActivity(segment);
            }
        });
    }

    @Override
    public void onInitialize() {
        // Scans every flight without stopping, so the last matching key wins; with no match,
        // segment stays null.
        for (Flight s : trip.flights) {
            if (s.getKey().equals(id)) {
                segment = s;
            }
        }
    }

    @Override
    public void onViewLoaded(View rootView) {
        try {
            // Produces, for example, "XY 123", or "XY " when the flight number is null.
            String carrierString = String.format(
                    "%1$s %2$s",
                    (segment.getCarrierCode() != null ? segment.getCarrierCode() : ""),
                    (segment.getFlightNumber() != null ? segment.getFlightNumber() : ""));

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
            // Any exception is logged, and the fields after the failing call keep their layout
            // defaults.
            Timber.w("setView Failed!\n\r" + e.getMessage());
        }
    }
    /**
     * Lowercases the label, drops the exact text "terminal:", trims, drops every "t", then
     * prefixes "T". For example, "Terminal: 1" reduces to "1" and returns "T1", and "t3" reduces
     * to "3" and returns "T3". Blank input, or an empty result such as from "Terminal:", returns
     * missingText.
     */
    private String cleanTerminal(String terminal, String missingText) {
        if (StringHelper.isNullOrWhitespace(terminal)) {
            return missingText;
        }

        // Very messy, but need to account for differences in input
        String clean = terminal.toLowerCase();
        clean = clean.replace("terminal:", "");
        clean = clean.trim();
        clean = clean.replace("t","");
        if (StringHelper.isNullOrEmpty(clean)) {
            return missingText;
        }
        return "T"+clean;
    }
}
