/*
 * Shows a rail segment as a summary card that opens the full trip view when tapped. It resolves
 * the segment the same way as the details card and fills the same fields, except that it shows the
 * booking reference instead of the pick-up reference. In afterOnCreateView, which SegmentFragment
 * runs just before onViewLoaded, it attaches a click handler to the card's root view.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.common.DateUtil;
import no.dorlelia.model.Rail;

public class RailSummaryFragment extends SegmentFragment {

        private Rail segment;
        private TextView tw;

        public void onViewLoaded(View v) {
            if (this.foundTrip) {
                setTextView(v, R.id.departureCityDisp, segment.getDepartureCityDisp());
                setTextView(v, R.id.departureDate, DateUtil.dateToString(segment.getDepartureDateTime(), getResources().getString(R.string.rail_date_format)));
                setTextView(v, R.id.departureTime, DateUtil.dateToString(segment.getDepartureDateTime(), getResources().getString(R.string.rail_time_format)));
                setTextView(v, R.id.carrierName, segment.getCarrierName());
                setTextView(v, R.id.reference, segment.getReference());
                setTextView(v, R.id.arrivalDate, segment.getArrivalDateTime().toString(getResources().getString(R.string.rail_date_format)));
                setTextView(v, R.id.arrivalTime, segment.getArrivalDateTime().toString(getResources().getString(R.string.rail_time_format)));
                setTextView(v, R.id.arrivalCityDisp, segment.getArrivalCityDisp());
                setTextView(v, R.id.pickupPoint, segment.getPickUpPoint());
                setTextView(v, R.id.ticketClass, segment.getTicketClass());
            }
        }

        public int getLayout() {
            return R.layout.rail_summary_fragment;
        }

        public void onInitialize() {
            // Keeps the last rail whose key equals the id argument; segment stays null when none
            // matches, and this method is not called at all when the trip was not found.
            for (Rail s : this.trip.rails) {
                if (s.getKey().equals(this.id)) {
                    this.segment = s;
                }
            }
        }

        public void afterOnCreateView(View view) {
            super.afterOnCreateView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // segment is read at tap time; startDetailsActivity passes its key and class
                    // name so that TripDisplayActivity can open on this rail's row.
                    startDetailsActivity(segment);
                }
            });
        }

    }
