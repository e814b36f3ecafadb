/*
 * Main screen: a two-dimensional pager where each row is one segment type and each column after
 * the first is one segment. Trip data arrives from the data store singleton through OnDataChanged,
 * which rebuilds the adapter's per-type lists and its row map. The pager then asks the adapter for
 * row and column counts and builds a fragment per cell. The wearable handler is connected in
 * onResume and disconnected in onPause, and the store listener is removed in onPause and renewed
 * in onResume.
 */
package no.dorlelia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.view.CardFragment;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;

import no.dorlelia.dto.Info;
import no.dorlelia.dto.Trip;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Rail;

import timber.log.Timber;

public class MainActivity extends Activity implements TripsDataStore.OnDataChangedListener {
    private ActiveSegmentsAdapter gridAdapter;
    private GridViewPager pager;
    private DotsPageIndicator dotsIndicator;
    private WearableApiHandler apiHandler;
    private TripsDataStore dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.w("onCreate");
        super.onCreate(savedInstanceState);
        apiHandler = new WearableApiHandler(this);

        dataStore = TripsDataStore.getInstance();
        gridAdapter = new ActiveSegmentsAdapter(this, getFragmentManager());

        setContentView(R.layout.pager_activity);
        pager = findViewById(R.id.pager);
        dotsIndicator = findViewById(R.id.page_indicator);
        pager.setAdapter(gridAdapter);

        // The listener is set here and again in onResume, which restores it after onPause removes
        // it.
        dataStore.setOnDataChangedListener(this);
        // Exceptions from linking the dots indicator are ignored, so activity creation carries on.
        try {
            dotsIndicator.setPager(pager);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        Timber.w("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Timber.w("onResume");
        apiHandler.connect();
        dataStore.setOnDataChangedListener(this);
        // The listener is registered before the refresh, so any change the refresh reports finds
        // it in place.
        dataStore.refresh();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Timber.w("onPause");
        apiHandler.disconnect();
        dataStore.removeOnDataChangedListener(this);
        super.onPause();
    }

    @Override
    public void OnDataChanged(ArrayList<Trip> trips, Info info) {
        // Rebuilds rows and columns first, then links the indicator to the pager again so it
        // follows the new layout.
        gridAdapter.setData(trips, info);
        try {
            dotsIndicator.setPager(pager);
        } catch (Exception e) {
        }
    }

    /**
     * Adapter whose rows are segment types in a fixed order and whose columns are a header card
     * followed by one card per segment of that type. Each segment list pairs a segment with its
     * owning trip, so a card can pass that trip's search value along.
     */
    private class ActiveSegmentsAdapter extends FragmentGridPagerAdapter {
        private final Context mContext;
        private ArrayList<Pair<Flight, Trip>> _flights;
        private ArrayList<Pair<HotelStay, Trip>> _hotelStays;
        private ArrayList<Pair<CarRental, Trip>> _carRentals;
        private ArrayList<Pair<Rail, Trip>> _rails;
        /**
         * Maps row index to that row's class; setData fills it densely from 0, so every index from
         * 0 to _rowCount-1 is present.
         */
        private SparseArray<Class> _rows;
        private Info _info;
        private int _rowCount;

        public ActiveSegmentsAdapter(Context ctx, FragmentManager fm) {
            super(fm);
            _flights = new ArrayList<>();
            _hotelStays = new ArrayList<>();
            _carRentals = new ArrayList<>();
            _rails = new ArrayList<>();
            _rows = new SparseArray<>();
            _rowCount = 0;
            mContext = ctx;
        }

        @Override
        public Drawable getBackgroundForPage(int row, int column) {
            return super.getBackgroundForPage(row, column);
        }

        @Override
        public Fragment getFragment(int row, int col) {
            Fragment fragment = null;
            Class rowClazz = _rows.get(row);
            // For example, column 2 of the Flight row shows _flights.get(1).
            int segmentIndex = col - 1; // col 0 is the title card

            // Only a class whose direct superclass is Itinerary gets a header at column 0; any
            // other row class at column 0 ends at the fallback card.
            Boolean itineraryRow = rowClazz != null && rowClazz.getSuperclass() == Itinerary.class;

            Bundle args = new Bundle();
            if (col == 0 && itineraryRow) {
                fragment = new CategoryHeaderFragment();
                args.putString(CategoryHeaderFragment.ARG_CURRENT_TYPE, rowClazz.getName());
                // The first row has no previous type and the last row no next one, so those header
                // labels stay empty.
                if (row > 0) {
                    args.putString(CategoryHeaderFragment.ARG_PREVIOUS_TYPE, _rows.get(row - 1).getName());
                }
                if (row+1 < _rows.size()) {
                    args.putString(CategoryHeaderFragment.ARG_NEXT_TYPE, _rows.get(row + 1).getName());
                }
                fragment.setArguments(args);
            } else if (rowClazz == Flight.class && col > 0) {
                fragment = new FlightSummaryFragment();
                Pair<Flight, Trip> data = _flights.get(segmentIndex);
                args.putString("id", data.first.getKey());
                // Summary cards receive the segment key and the owning trip's search value under
                // "id" and "tripSearch".
                args.putString("tripSearch", data.second.getSearch());
                fragment.setArguments(args);
            } else if (rowClazz == HotelStay.class && col > 0) {
                fragment = new HotelStaySummaryFragment();
                Pair<HotelStay, Trip> data = _hotelStays.get(segmentIndex);
                args.putString("id", data.first.getKey());
                args.putString("tripSearch", data.second.getSearch());
                fragment.setArguments(args);
            } else if (rowClazz == CarRental.class && col > 0) {
                fragment = new CarRentalSummaryFragment();
                Pair<CarRental, Trip> data = _carRentals.get(segmentIndex);
                args.putString("id", data.first.getKey());
                args.putString("tripSearch", data.second.getSearch());
                fragment.setArguments(args);
            } else if (rowClazz == Rail.class && col > 0) {
                fragment = new RailSummaryFragment();
                Pair<Rail, Trip> data = _rails.get(segmentIndex);
                args.putString("id", data.first.getKey());
                args.putString("tripSearch", data.second.getSearch());
                fragment.setArguments(args);
            } else if (rowClazz == Info.class && col > 0) {
                fragment = new InfoFragment();
                // The Info row has two content columns: column 1 shows the last update text, and
                // column 2 shows the trip count as a decimal string.
                if (col == 1) {
                    args.putString(InfoFragment.ARG_HEADER, getString(R.string.lastUpdate));
                    args.putString(InfoFragment.ARG_CONTENT, _info.getLastUpdate());
                } else if (col == 2) {
                    args.putString(InfoFragment.ARG_HEADER, getString(R.string.noTrips));
                    args.putString(InfoFragment.ARG_CONTENT, Integer.toString(_info.getNoTrips()));
                }
                fragment.setArguments(args);
            }

            if (fragment == null) {
                // fallback card when no other card was built
                CardFragment cardFragment = CardFragment.create("R: " + row, "C: " + col);
                cardFragment.setExpansionEnabled(true);
                cardFragment.setExpansionDirection(CardFragment.EXPAND_UP);
                fragment = cardFragment;
            }
            return fragment;
        }

        @Override
        public int getRowCount() {
            return _rowCount;
        }

        @Override
        public int getColumnCount(int row) {
            // Itinerary rows have one column per segment plus the header, so two flights give 3
            // columns. The Info row always has columns 0 to 2, and a row with no class has 1.
            Class rowType = _rows.get(row);

            if (rowType == Flight.class) {
                return _flights.size() + 1;
            } else if (rowType == HotelStay.class) {
                return _hotelStays.size() + 1;
            } else if (rowType == CarRental.class) {
                return _carRentals.size() + 1;
            } else if (rowType == Rail.class) {
                return _rails.size() + 1;
            } else if (rowType == Info.class) {
                return 3;
            }
            return 1;
        }

        /**
         * Rebuilds all adapter state from scratch, so each call must carry the full trip list.
         * Segments from all trips are grouped by type. Rows are then assigned in the order Flight,
         * HotelStay, CarRental, Rail, skipping empty types, and Info always comes last. For
         * example, two flights and one rail give rows 0 Flight, 1 Rail and 2 Info, with _rowCount
         * 3; null trips give only row 0 Info.
         */
        public synchronized void setData(ArrayList<Trip> trips, Info info) {
            _rowCount = 0;
            _rows.clear();
            _flights.clear();
            _hotelStays.clear();
            _carRentals.clear();
            _rails.clear();
            _info = info;

            if (trips != null) {
                for (Trip trip : trips) {
                    for (Flight flight : trip.flights) {
                        _flights.add(new Pair<>(flight, trip));
                    }
                    for (HotelStay hotelStay : trip.hotelStays) {
                        _hotelStays.add(new Pair<>(hotelStay, trip));
                    }
                    for (CarRental carRental : trip.carRentals) {
                        _carRentals.add(new Pair<>(carRental, trip));
                    }
                    for (Rail rail : trip.rails) {
                        _rails.add(new Pair<>(rail, trip));
                    }
                }
                if (!_flights.isEmpty()) {
                    _rows.put(_rowCount++, Flight.class);
                }
                if (!_hotelStays.isEmpty()) {
                    _rows.put(_rowCount++, HotelStay.class);
                }
                if (!_carRentals.isEmpty()) {
                    _rows.put(_rowCount++, CarRental.class);
                }
                if (!_rails.isEmpty()) {
                    _rows.put(_rowCount++, Rail.class);
                }
            }
            _rows.put(_rowCount++, Info.class);

            // Makes the pager query the counts and fragments again against the rebuilt state.
            notifyDataSetChanged();
        }
    }
}
