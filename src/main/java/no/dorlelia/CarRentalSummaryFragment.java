/*
 * Shows a compact summary card for one car rental. onInitialize selects the rental whose key
 * equals the inherited id from the trip's car rentals. When foundTrip is set, onViewLoaded sets
 * the chain logo and the same date, time, chain, reference, place and car fields as the details
 * screen. afterOnCreateView makes the whole card clickable, so a tap opens the details screen for
 * the selected segment.
 */
package no.dorlelia;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import no.dorlelia.model.CarRental;

import timber.log.Timber;

public class CarRentalSummaryFragment extends CarRentalFragment {
    private TextView tw;
    private CarRental segment;

    @Override
    public void onViewLoaded(View root) {
        if (foundTrip) {
            try {
                // The logo is set first, so an exception here, for example from a null chain name,
                // skips every text field below and is logged.
                setRentalCarLogo(root, R.id.rentalCarLogo, segment.getChainName());

                setTextView(root, R.id.pickupDate, segment.getDepartureDate().toString(getResources().getString(R.string.rentalcar_date_format)));
                setTextView(root, R.id.pickupTime, segment.getDepartureDate().toString(getResources().getString(R.string.rentalcar_time_format)));
                setTextView(root, R.id.chainName, segment.getChainName());
                setTextView(root, R.id.reference, segment.getReference());
                setTextView(root, R.id.dropoffDate, segment.getArrivalDate().toString(getResources().getString(R.string.rentalcar_date_format)));
                setTextView(root, R.id.dropoffTime, segment.getArrivalDate().toString(getResources().getString(R.string.rentalcar_time_format)));

                setTextView(root, R.id.pickupPlace, segment.getPickupPlace());


                // Produces the same comma-separated text as the details screen, e.g. "Compact,
                // Car, Automatic".
                String details = TextUtils.join(", ", new String[]{segment.getCarClass(), segment.getType(), segment.getTransmission()});
                setTextView(root, R.id.carDetails, details);


            } catch (Exception ex) {
                Timber.w("setView Failed!\n\r" + ex.getMessage());
            }
        }
    }

    @Override
    public void afterOnCreateView(View view) {
        // The base setup runs before the click listener is attached to the root view.
        super.afterOnCreateView(view);

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // segment is read when the tap happens, so it is whatever onInitialize selected,
                // or null if no key matched.
                startDetailsActivity(segment);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.carrental_summary_fragment;
    }

    @Override
    public void onInitialize() {
        // With duplicate keys the last matching rental wins, because the loop does not stop early.
        for (CarRental rental : trip.carRentals) {
            if (rental.getKey().equals(id)) {
                segment = rental;
            }
        }
    }

}
