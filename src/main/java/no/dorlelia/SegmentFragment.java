/*
 * Base class for cards that each show one trip segment. In onCreate it reads the search and id
 * arguments and looks up the trip in the shared TripsDataStore, calling the subclass's
 * onInitialize only when that trip exists. onCreateView later inflates the layout and runs the
 * view hooks. Subclasses read trip, id and foundTrip, fill their views through setTextView, and
 * can open TripDisplayActivity on their segment with startDetailsActivity.
 */
package no.dorlelia;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.dorlelia.common.StringHelper;
import no.dorlelia.dto.Trip;
import no.dorlelia.model.Itinerary;

import timber.log.Timber;

/**
 * Base for segment cards. onCreate resolves the trip and id from the arguments, and onCreateView
 * inflates getLayout() and then calls afterOnCreateView and onViewLoaded.
 */
public abstract class SegmentFragment extends Fragment {
        /**
         * Must keep the same value as TripDisplayActivity.ARG_SEARCH, since startDetailsActivity
         * writes the search under this key and the activity reads it under its own constant.
         */
        public static final String ARG_SEARCH = "tripSearch";
        public static final String ARG_ID = "id";
        public static final String MISSING_STRING = "";

        protected String search;
        protected String id;
        protected Trip trip;
        protected TripsDataStore store;
        /**
         * Stays false when no trip matches the search; the rail subclasses check it before
         * touching their segment.
         */
        protected boolean foundTrip = false;
        protected Bundle arguments;

        public void initialize() {
            this.store = TripsDataStore.getInstance();
            // Arguments must be set before onCreate, as the pager adapter does with setArguments;
            // without them the reads below throw.
            this.arguments = getArguments();

            this.search = arguments.getString(ARG_SEARCH);
            this.id = arguments.getString(ARG_ID);

            // A null result leaves foundTrip false and onInitialize uncalled, so no segment is
            // looked up.
            this.trip = store.getTripBySearch(search);
            if(this.trip != null) {
                this.foundTrip = true;
                this.onInitialize();
            }
        }

        public abstract void onInitialize();

        public abstract int getLayout();

        public void afterOnCreateView(View view) {
        }

        /**
         * Opens the paged trip view for this fragment's trip and starts it on the row of the given
         * segment, which the activity matches by key and class name. The no-animation flag
         * together with the fade override replaces the default activity transition. trip must be
         * non-null here.
         */
        public void startDetailsActivity(Itinerary itinerary) {
            Intent intent = new Intent(getActivity(), TripDisplayActivity.class);
            intent.putExtra(ARG_SEARCH, this.trip.getSearch());
            intent.putExtra(TripDisplayActivity.ARG_START_ID, itinerary.getKey());
            intent.putExtra(TripDisplayActivity.ARG_START_TYPE, itinerary.getClass().getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize();
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //Attempt to inflate layout
            View v = inflater.inflate(getLayout(), container, false);
            //Then run the hooks implemented by subclasses.
            try {
                // Exceptions from the subclass hooks are logged and swallowed, so the inflated view
                // is still returned.
                this.afterOnCreateView(v);
                this.onViewLoaded(v);
            } catch (Exception e) {
                Timber.e("afterOnCreateView failed!\n\r" + e.getMessage());
                e.printStackTrace();
            }
            // Return the inflated View
            return v;
        }

        public abstract void onViewLoaded(View v);
        
        public static void setTextView(View v, int textViewId, String value) {
            setTextView(v, textViewId, value, MISSING_STRING);
        }

        public static void setTextView(View v, int textViewId, String value, String missingString) {
            try {
                // A null or empty value shows missingString instead. A missing view id or any
                // other failure is logged as a warning rather than thrown.
                value = StringHelper.isNullOrEmpty(value) ? missingString : value;
                TextView textView = v.findViewById(textViewId);
                textView.setText(value);
            } catch (Exception e) {
                Timber.w("Failed to set TextView!\n\r" + e.getMessage());
            }
        }
        
    }
