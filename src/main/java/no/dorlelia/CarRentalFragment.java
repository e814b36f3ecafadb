/*
 * Gives car rental fragments a shared helper that picks a chain's logo drawable by name and sets
 * it on an image view found under a root view. The summary fragment calls it with its segment's
 * chain name before filling its text fields.
 */
package no.dorlelia;

import android.view.View;
import android.widget.ImageView;

import timber.log.Timber;

/**
 * Abstract class for car rental specific fragments
 */
public abstract class CarRentalFragment extends SegmentFragment {

    /**
     * The name is lower-cased before the switch, so any casing matches: "BUDGET" becomes "budget"
     * and selects rental_budget. The name is read only when the view is found.
     */
    public static void setRentalCarLogo(View root, int res, String chain) {
        // get view
        ImageView imageView = root.findViewById(res);
        // This placeholder stays when no case matches, so an unlisted chain shows a transparent
        // image instead of a stale logo.
        int image = R.drawable.transparent4x4;

        if (imageView != null) {
            switch (chain.toLowerCase()) {
                case "budget":
                    image = R.drawable.rental_budget;
                    break;
                case "thrifty":
                    image = R.drawable.rental_thrifty;
                    break;
                case "dollar":
                    image = R.drawable.rental_dollar;
                    break;
                case "europcar":
                    image = R.drawable.rental_europcar;
                    break;
                case "holiday":
                    image = R.drawable.rental_holiday;
                    break;
                case "advantage":
                    image = R.drawable.rental_advantage;
                    break;
                case "alamo":
                    image = R.drawable.rental_alamo;
                    break;
                case "hertz":
                    image = R.drawable.rental_hertz;
                    break;
                case "avis":
                    image = R.drawable.rental_avis;
                    break;
                case "sixt":
                    image = R.drawable.rental_sixt;
                    break;
                case "enterprise":
                    image = R.drawable.rental_enterprise;
                    break;
                case "national":
                    image = R.drawable.rental_national;
                    break;
                // The key keeps its dot, so only "auto.europe", in any casing, selects
                // rental_autoeurope.
                case "auto.europe":
                    image = R.drawable.rental_autoeurope;
                    break;
            }

            imageView.setImageResource(image);
        } else {
            // When the layout has no view with this id, nothing is set and only this error is
            // logged.
            Timber.e("could not find imagview for carrental chain logo, this should bee there!");
        }

    }
}
