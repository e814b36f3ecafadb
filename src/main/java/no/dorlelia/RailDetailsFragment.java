/*
 * Shows one rail segment's full details on a card. Once SegmentFragment has resolved the trip from
 * the fragment arguments, onInitialize picks the Rail whose key matches the id argument.
 * onViewLoaded then copies that rail's cities, carrier, pick-up reference, pick-up point, ticket
 * class and formatted departure and arrival date and time into the layout's text views.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.common.DateUtil;
import no.dorlelia.model.Rail;

public class RailDetailsFragment extends SegmentFragment {

        private Rail segment;
        private TextView tw;

        public void onViewLoaded(View v) {
            // foundTrip is true only after initialize found the trip and ran onInitialize, so
            // segment has been looked up by this point; it is still null if no rail key matched.
            if (this.foundTrip) {
                setTextView(v, R.id.departureCityDisp, segment.getDepartureCityDisp());
                setTextView(v, R.id.departureDate, DateUtil.dateToString(segment.getDepartureDateTime(), getResources().getString(R.string.rail_date_format)));
                setTextView(v, R.id.departureTime, DateUtil.dateToString(segment.getDepartureDateTime(), getResources().getString(R.string.rail_time_format)));
                setTextView(v, R.id.carrierName, segment.getCarrierName());
                setTextView(v, R.id.pickUpReference, segment.getPickUpReference());
                setTextView(v, R.id.arrivalDate, segment.getArrivalDateTime().toString(getResources().getString(R.string.rail_date_format)));
                setTextView(v, R.id.arrivalTime, segment.getArrivalDateTime().toString(getResources().getString(R.string.rail_time_format)));
                setTextView(v, R.id.arrivalCityDisp, segment.getArrivalCityDisp());
                setTextView(v, R.id.pickupPoint, segment.getPickUpPoint());
                setTextView(v, R.id.ticketClass, segment.getTicketClass());
            }
        }

        public int getLayout() {
            return R.layout.rail_details_fragment;
        }

        public void onInitialize() {
            // The loop does not stop at a match, so when keys repeat the last matching rail is the
            // one shown.
            for (Rail s : this.trip.rails) {
                if (s.getKey().equals(this.id)) {
                    this.segment = s;
                }
            }
        }

    }
