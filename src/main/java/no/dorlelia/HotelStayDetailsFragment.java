/*
 * Detailed view of one hotel stay. onInitialize picks the stay with the inherited id from the
 * inherited trip. onViewLoaded fills the check-in and check-out dates, city code, name, address
 * and room type, but only when the inherited foundTrip flag is set.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.model.HotelStay;

import timber.log.Timber;

public class HotelStayDetailsFragment extends SegmentFragment {
    private TextView tw;
    private HotelStay segment;

    public HotelStayDetailsFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.hotelstay_details_fragment;
    }

    @Override
    public void onInitialize() {
        // The last stay with a matching key wins; if none matches, segment stays null.
        for (HotelStay s : trip.hotelStays) {
            if (s.getKey().equals(id)) {
                segment = s;
            }
        }
    }

    @Override
    public void onViewLoaded(View rootView) {
        if (foundTrip) {
            try {
                // Check-in is read from the departure date getter and check-out from the arrival
                // one, both with the hotel date pattern.
                setTextView(rootView, R.id.inDate, segment.getDepartureDate().toString(getResources().getString(R.string.hotel_date_format)));
                setTextView(rootView, R.id.cityCode, segment.getCityCode());
                setTextView(rootView, R.id.outDate, segment.getArrivalDate().toString(getResources().getString(R.string.hotel_date_format)));
                setTextView(rootView, R.id.name, segment.getName());
                setTextView(rootView, R.id.addressString, segment.getAddressString());
                setTextView(rootView, R.id.roomType, segment.getRoomType());

            } catch (Exception e) {
                Timber.w("setView Failed!\n\r" + e.getMessage());
            }
        }
    }

}
