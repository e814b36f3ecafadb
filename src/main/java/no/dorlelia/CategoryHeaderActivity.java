/*
 * Front screen pager with at most two rows. A header row exists only when some trip has a flight,
 * hotel stay, car rental or rail segment, and an info row always comes last. OnDataChanged hands
 * the store's trips and info to the adapter's setData, which rebuilds the row table and notifies
 * the pager. The pager then asks getFragment for each page. The API handler is connected and the
 * data listener registered in onResume, and both are undone in onPause.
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

public class CategoryHeaderActivity extends Activity implements TripsDataStore.OnDataChangedListener {

    private WearableApiHandler apiHandler;
    private TripsDataStore dataStore;
    private ActiveSegmentsAdapter gridAdapter;

    private GridViewPager pager;
    private DotsPageIndicator dotsIndicator;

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

        dotsIndicator.setPager(pager);

        pager.setAdapter(gridAdapter);

        // Registered here and again in onResume, since onPause removes it.
        dataStore.setOnDataChangedListener(this);
    }


    @Override
    protected void onResume() {
        Timber.w("onResume");
        apiHandler.connect();
        dataStore.setOnDataChangedListener(this);
        // The listener is set before the refresh, so a change reported by the refresh can reach
        // this screen.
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
        gridAdapter.setData(trips, info);
    }


    public void openPage(int row, int column) {
        // Moves the pager first, then notifies so the visible pages are rebuilt.
        pager.setCurrentItem(row, column);
        gridAdapter.notifyDataSetChanged();
    }

    /*
      An adapter that returns a segments header row and an info row with actions
    */
    private class ActiveSegmentsAdapter extends FragmentGridPagerAdapter {

        private final Context mContext;
        /**
         * Each list pairs a segment with the trip it came from; all four are cleared and refilled
         * on every setData.
         */
        private ArrayList<Pair<Flight, Trip>> _flights = new ArrayList<>();
        private ArrayList<Pair<HotelStay, Trip>> _hotelStays = new ArrayList<>();
        private ArrayList<Pair<CarRental, Trip>> _carRentals = new ArrayList<>();
        private ArrayList<Pair<Rail, Trip>> _rails = new ArrayList<>();
        private Info _info;
        /**
         * Maps a row index to the class labelling that row: Flight.class marks the header row and
         * Info.class the info row.
         */
        private SparseArray<Class> _rows = new SparseArray<Class>();
        private int _rowCount = 0;

        public ActiveSegmentsAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Drawable getBackgroundForPage(int row, int column) {
            return super.getBackgroundForPage(row, column);
        }

        @Override
        public Fragment getFragment(int row, int column) {

            Class type = _rows.get(row);
            Boolean isHeaderRow = false;
            Bundle bundle = new Bundle();

            // True only when the row's class directly extends Itinerary, so the info row and rows
            // without a class are never headers.
            if (type != null)
                isHeaderRow = type.getSuperclass() == Itinerary.class;

            Fragment fragment = null;
            if (column == 0 && isHeaderRow) {
                fragment = new CategoryHeaderFragment();
                bundle.putString("currentType", type.getName());

                // Neighbouring row types go to the header fragment. With rows {0: Flight, 1:
                // Info}, row 0 gets nextType set to Info's class name and no previousType.
                if (row > 0)
                    bundle.putString("previousType", _rows.get(row - 1).getName());

                if ((row + 1) < _rows.size())
                    bundle.putString("nextType", _rows.get(row + 1).getName());

                fragment.setArguments(bundle);
            } else if (type == Info.class && (column > 0 && column < 3)) {
                fragment = new InfoFragment();
                if (column == 1) {
                    bundle.putString("header", getString(R.string.lastUpdate));
                    bundle.putString("content", _info.getLastUpdate());
                } else if (column == 2) {
                    bundle.putString("header", getString(R.string.noTrips));
                    bundle.putString("content", Integer.toString(_info.getNoTrips()));
                }

                fragment.setArguments(bundle);

            } else if (type == Info.class && column == 3) {

                // Dials the number from the bh_phonenumber resource over RPC through this
                // activity's API handler.
                fragment = ActionFragment.create(android.R.drawable.ic_dialog_dialer, R.string.call_bh, new ActionFragment.Listener() {
                    @Override
                    public void onActionPerformed() {
                        RPCHelper.callRPCDialNumber(mContext, apiHandler, getString(R.string.bh_phonenumber));
                    }
                });
            } else if (type == Info.class && column == 4) {

                // Requests a sync over RPC through the same handler.
                fragment = ActionFragment.create(android.R.drawable.ic_popup_sync, R.string.sync, new ActionFragment.Listener() {
                    @Override
                    public void onActionPerformed() {
                        RPCHelper.callRPCSync(mContext, apiHandler);
                    }
                });
            }

            //just for protection
            if (fragment == null) {
                // Column 0 of the info row and any other unmatched page show their position, e.g.
                // "R: 1" and "C: 0".
                CardFragment card = CardFragment.create("R: " + row, "C: " + column);
                fragment = card;
                card.setExpansionEnabled(true);
                card.setExpansionDirection(CardFragment.EXPAND_UP);
            }

            return fragment;
        }

        @Override
        public int getRowCount() {
            return _rowCount;
        }

        @Override
        public int getColumnCount(int row) {

            // The info row has 5 pages, matching getFragment's columns 0 to 4; the header row and
            // any other row have one.
            Class type = _rows.get(row);
            if (type == Info.class)
                return 5;
            else
                return 1;
        }

        /**
         * Synchronized so two calls cannot interleave clearing and refilling the shared lists and
         * row table.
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
                        _flights.add(new Pair<Flight, Trip>(flight, trip));
                    }
                    for (HotelStay hotelStay : trip.hotelStays) {
                        _hotelStays.add(new Pair<HotelStay, Trip>(hotelStay, trip));
                    }
                    for (CarRental carRental : trip.carRentals) {
                        _carRentals.add(new Pair<CarRental, Trip>(carRental, trip));
                    }
                    for (Rail rail : trip.rails) {
                        _rails.add(new Pair<Rail, Trip>(rail, trip));
                    }
                }

                // The header row is labelled Flight.class whichever segment lists are nonempty.
                if (!_flights.isEmpty() || !_hotelStays.isEmpty() || !_carRentals.isEmpty() || !_rails.isEmpty()) {
                    _rows.put(_rowCount, Flight.class);
                    _rowCount++;
                }
            }

            // The info row is always last. One trip with one hotel stay gives {0: Flight, 1: Info}
            // and a count of 2; null trips or trips without segments give {0: Info} and a count of
            // 1.
            _rows.put(_rowCount, Info.class);
            _rowCount++;

            notifyDataSetChanged();
        }
    }
}
