/*
 * Shows the full details of one car rental segment. onInitialize first picks, from the inherited
 * trip's car rentals, the rental whose key equals the inherited id. Later, onViewLoaded writes
 * that rental's pickup and dropoff dates and times, chain, reference, pickup place and car details
 * into the carrental_details_fragment layout, but only when the inherited foundTrip flag is set.
 */
package no.dorlelia;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import no.dorlelia.model.CarRental;

import timber.log.Timber;

public class CarRentalDetailsFragment extends CarRentalFragment {

    private TextView tw;
    private CarRental segment;

    @Override
    public void onViewLoaded(View root) {
        if (foundTrip) {
            try {
                // Dates and times come from the same departure or arrival value, each formatted
                // with its own pattern from the rentalcar_date_format or rentalcar_time_format
                // string resource.
                setTextView(root, R.id.pickupDate, segment.getDepartureDate().toString(getResources().getString(R.string.rentalcar_date_format)));
                setTextView(root, R.id.pickupTime, segment.getDepartureDate().toString(getResources().getString(R.string.rentalcar_time_format)));
                setTextView(root, R.id.chainName, segment.getChainName());
                setTextView(root, R.id.reference, segment.getReference());
                setTextView(root, R.id.dropoffDate, segment.getArrivalDate().toString(getResources().getString(R.string.rentalcar_date_format)));
                setTextView(root, R.id.dropoffTime, segment.getArrivalDate().toString(getResources().getString(R.string.rentalcar_time_format)));

                setTextView(root, R.id.pickupPlace, segment.getPickupPlace());


                // Joins class, type and transmission with a comma and space, so "Compact", "Car"
                // and "Automatic" become "Compact, Car, Automatic".
                String details = TextUtils.join(", ", new String[]{segment.getCarClass(), segment.getType(), segment.getTransmission()});
                setTextView(root, R.id.carDetails, details);

            } catch (Exception ex) {
                // An exception while filling the views, such as when segment is still null, skips
                // the remaining fields and is only logged as a warning.
                Timber.w("setView Failed!\n\r" + ex.getMessage());
            }
        }
    }

    @Override
    public void onInitialize() {
        // The loop never stops early, so with duplicate keys the last match wins; with no match,
        // segment stays null.
        for (CarRental rental : trip.carRentals) {
            if (rental.getKey().equals(id)) {
                segment = rental;
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.carrental_details_fragment;
    }
}
