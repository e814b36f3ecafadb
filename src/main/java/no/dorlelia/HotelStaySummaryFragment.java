/*
 * Grid card for one hotel stay. It picks the stay by the inherited id and, when foundTrip is set,
 * fills the detail fields plus the booking and hotel references. A tap opens the details through
 * startDetailsActivity.
 */
package no.dorlelia;

import android.view.View;
import android.widget.TextView;

import no.dorlelia.model.HotelStay;

import timber.log.Timber;

public class HotelStaySummaryFragment extends SegmentFragment {
    private TextView tw;
    private HotelStay segment;

    public HotelStaySummaryFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.hotelstay_summary_fragment;
    }

    @Override
    public void afterOnCreateView(View rootView){
        super.afterOnCreateView(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // segment is read at click time, after onInitialize has chosen it.
                startDetailsActivity(segment);
            }
        });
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
                setTextView(rootView, R.id.inDate, segment.getDepartureDate().toString(getResources().getString(R.string.hotel_date_format)));
                setTextView(rootView, R.id.cityCode, segment.getCityCode());
                setTextView(rootView, R.id.reference, segment.getReference());
                setTextView(rootView, R.id.outDate, segment.getArrivalDate().toString(getResources().getString(R.string.hotel_date_format)));
                setTextView(rootView, R.id.name, segment.getName());
                setTextView(rootView, R.id.addressString, segment.getAddressString());
                setTextView(rootView, R.id.hotelRef, segment.getHotelRef());
                setTextView(rootView, R.id.roomType, segment.getRoomType());
            } catch (Exception e) {
                // A failure is logged, and every field after the failing call is left unset.
                Timber.w("setView Failed!\n\r" + e.getMessage());
            }
        }
    }
}
