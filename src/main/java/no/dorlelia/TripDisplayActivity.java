/*
 * Pages through every segment of one trip on a watch, with one row per segment and one column per
 * card. The launching intent names the trip by its search string and names the segment to start on
 * by key and class name. The grid adapter holds no trip until the data store calls OnDataChanged.
 * That call hands the adapter the matching trip, jumps to the start segment's row and refreshes
 * the pager; until then the adapter returns a single placeholder card. Column 0 of each row is the
 * segment's details fragment, and the other columns are action cards for map navigation, dialing
 * or opening on the phone.
 */
package no.dorlelia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.CardFragment;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;

import java.util.ArrayList;

import no.dorlelia.dto.Info;
import no.dorlelia.dto.Trip;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Rail;

import timber.log.Timber;

public class TripDisplayActivity extends Activity implements TripsDataStore.OnDataChangedListener {

    /**
     * Same value as SegmentFragment.ARG_SEARCH; each side of the intent uses its own constant.
     */
    public static final String ARG_SEARCH = "tripSearch";
    public static final String ARG_START_ID = "startId";
    public static final String ARG_START_TYPE = "startType";

    private WearableApiHandler apiHandler;
    private TripsDataStore dataStore;
    private GridViewPager pager;
    private DotsPageIndicator dotsIndicator;
    private TripDisplayAdapter gridAdapter;
    private String startId;
    private String startType;
    private String tripSearch;
    private Trip trip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log
        Timber.w("onCreate");

        this.apiHandler = new WearableApiHandler(this);
        this.dataStore = TripsDataStore.getInstance();

        tripSearch = this.getIntent().getStringExtra(ARG_SEARCH);
        startId = this.getIntent().getStringExtra(ARG_START_ID);
        startType = this.getIntent().getStringExtra(ARG_START_TYPE);
        // This trip serves only as the search that OnDataChanged compares against; the adapter is
        // not given it here.
        trip = dataStore.getTripBySearch(tripSearch);

        gridAdapter = new TripDisplayAdapter(this, getFragmentManager());

        setContentView(R.layout.pager_activity);

        pager = findViewById(R.id.pager);
        pager.setAdapter(gridAdapter);

        dotsIndicator = findViewById(R.id.page_indicator);
        dotsIndicator.setPager(pager);

        // Registering here and again in onResume still adds the listener only once, since the
        // store skips a listener it already holds.
        dataStore.setOnDataChangedListener(this);
    }

    @Override
    protected void onResume() {
        dataStore.setOnDataChangedListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // While paused, updates from the store do not reach this activity.
        dataStore.removeOnDataChangedListener(this);
        super.onPause();
    }

    /**
     * Called by the store after each unpack or refresh, with every trip it currently holds.
     */
    @Override
    public void OnDataChanged(ArrayList<Trip> data, Info info) {
        for (Trip t: data) {
            if (trip.getSearch().equalsIgnoreCase(t.getSearch())) {
                // setData also notifies the adapter, so the row and column counts are re-read
                // before the pager is moved.
                gridAdapter.setData(t, true);
                // Jumps to column 0 of the start segment's row on every update; findRowForItem
                // falls back to row 0 when that segment is no longer in the trip.
                pager.setCurrentItem(gridAdapter.findRowForItem(startId, startType),0);
                gridAdapter.notifyDataSetChanged();
                // Keeps the newest trip instance, so later updates are matched against its search.
                trip = t;
            }
        }
    }

    /**
     * Builds cards on demand from the adapter's own trip, which only setData changes. Row r maps
     * to index r minus rowsOffset in trip.mAllData. The column counts must match the cases
     * getFragment handles, or the extra columns fall back to the placeholder card.
     */
    private class TripDisplayAdapter extends FragmentGridPagerAdapter {
        private final Context context;
        private Trip trip;
        /**
         * Rows reserved before the segments; at 0, each row index equals a segment index.
         */
        private final int rowsOffset = 0;

        /**
         * The context is kept for the phone actions built in getFragment.
         */
        public TripDisplayAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override

        public Fragment getFragment(int row, int column) {

            Timber.w("getFragment: " + row + ", " + column);

            // Captured when the card is created, for use by the action listeners below.
            final WearableApiHandler handler = apiHandler;

            // Used only as the placeholder title, for example "R: 2, C: 1" for row 2, column 1.
            String cardTitle = "R: " + row + ", C: " + column + "\r\n";

            Fragment fragment = null;

            Bundle args = new Bundle();
            Itinerary segment;
            int segmentRow = row - rowsOffset;

            if (this.trip != null) {

                segment = this.trip.mAllData.get(segmentRow);
                // These two arguments let SegmentFragment.initialize find the trip in the store
                // and let the subclass find this segment by its key.
                args.putString(SegmentFragment.ARG_ID, segment.getKey());
                args.putString(SegmentFragment.ARG_SEARCH, this.trip.getSearch());

                // Exact class comparison, so a subclass of Flight falls through, like any other
                // unlisted type, to the placeholder card.
                if(segment.getClass() == Flight.class) {
                    final Flight flight = (Flight) segment;

                    if (column == 0) {

                        fragment = new FlightDetailsFragment();
                        fragment.setArguments(args);

                    } else if (column == 1) {
                        fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                            private Flight flightSegment = flight;
                            @Override
                            public void onActionPerformed() {
                                String location = "";
                                // Coordinates are used only when both are non-zero, for example
                                // 59.9 and 10.7 give "59.9,10.7"; otherwise the map search uses
                                // the origin short name and the full origin.
                                if (flightSegment.getLatitude() != 0 && flightSegment.getLongitude() != 0) {
                                    location = String.valueOf(flightSegment.getLatitude()) + "," + String.valueOf(flightSegment.getLongitude());
                                } else {
                                    location = flightSegment.getOriginShort() + ", " + flightSegment.getOrigin();
                                }
                                IntentsHelper.openOnGoogleMap(TripDisplayActivity.this, location);
                            }
                        });

                    } else if (column == 2) {
                        fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                            @Override
                            public void onActionPerformed() {
                                RPCHelper.callRPCOpenSegmentOnPhoneIntent(context, handler, flight);
                            }
                        });
                    }

                } else if(segment.getClass() == HotelStay.class) {
                    final HotelStay hotel = (HotelStay) segment;

                    if (column == 0) {

                        fragment = new HotelStayDetailsFragment();
                        fragment.setArguments(args);

                    } else if (column == 1) {
                        fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                            private HotelStay hotelSegment = hotel;
                            @Override
                            public void onActionPerformed() {
                                String location = "";
                                // The hotel's coordinates can be null, so both are null-checked
                                // before the zero test; null or zero coordinates fall back to the
                                // address string.
                                if (hotelSegment.getLatitude() != null && hotelSegment.getLongitude() != null) {
                                    if (hotelSegment.getLatitude() != 0 && hotelSegment.getLongitude() != 0) {
                                        location = String.valueOf(hotelSegment.getLatitude()) + "," + String.valueOf(hotelSegment.getLongitude());
                                    } else {
                                        location = hotelSegment.getAddressString();
                                    }
                                } else {
                                    location = hotelSegment.getAddressString();
                                }
                                IntentsHelper.openOnGoogleMap(TripDisplayActivity.this, location);
                            }
                        });

                    } else if (column == 2) {
                        fragment = ActionFragment.create(android.R.drawable.ic_dialog_dialer, R.string.dial, new ActionFragment.Listener() {
                            private HotelStay hotelSegment = hotel;
                            @Override
                            public void onActionPerformed() {
                                RPCHelper.callRPCDialNumber(context, handler, hotelSegment.getPhoneNumber());
                            }
                        });
                    } else if (column == 3) {
                        fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                            @Override
                            public void onActionPerformed() {
                                RPCHelper.callRPCOpenSegmentOnPhoneIntent(context, handler, hotel);
                            }
                        });
                    }

                } else if(segment.getClass() == CarRental.class) {
                    final CarRental carRental = (CarRental) segment;

                    if (column == 0) {

                        fragment = new CarRentalDetailsFragment();
                        fragment.setArguments(args);

                    } else if (column == 1) {
                        fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                            private CarRental carRentalSegment = carRental;
                            @Override
                            public void onActionPerformed() {
                                String location = "";
                                // As for flights, both coordinates must be non-zero; otherwise the
                                // pickup place and city, joined by a comma, are searched.
                                if (carRentalSegment.getLatitude() != 0 && carRentalSegment.getLongitude() != 0) {
                                    location = String.valueOf(carRentalSegment.getLatitude()) + "," + String.valueOf(carRentalSegment.getLongitude());
                                } else {
                                    location = carRentalSegment.getPickupPlace() + ", " + carRentalSegment.getPickupCity();
                                }
                                IntentsHelper.openOnGoogleMap(TripDisplayActivity.this, location);
                            }
                        });

                    } else if (column == 2) {
                        fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                            @Override
                            public void onActionPerformed() {
                                RPCHelper.callRPCOpenSegmentOnPhoneIntent(context, handler, carRental);
                            }
                        });
                    }

                } else if(segment.getClass() == Rail.class) {
                    // Rail rows have a single column, so only the details card is built.
                    if (column == 0) {

                        fragment = new RailDetailsFragment();
                        fragment.setArguments(args);

                    }
                }

            }

            // Reached when there is no trip yet, or when the segment type and column have no case
            // above, such as column 0 of an unlisted type.
            if (fragment == null) {
                CardFragment cardFrag = CardFragment.create(cardTitle, "");
                cardFrag.setExpansionEnabled(true);
                cardFrag.setExpansionDirection(CardFragment.EXPAND_DOWN);
                fragment = cardFrag;
            }

            return fragment;
        }

        @Override
        public int getRowCount() {
            // With no trip the grid still has one row, which holds the placeholder card.
            if (trip == null) {
                return 1;
            } else {
                return trip.mAllData.size() + this.rowsOffset;
            }
        }

        @Override
        public int getColumnCount(int row) {
            int segmentRow = row - this.rowsOffset;
            // Flight and CarRental get three columns (details, navigate, open on phone), HotelStay
            // gets four (with dial added), and every other type gets one.
            if (trip != null && segmentRow >= 0) {
                Itinerary segment = trip.mAllData.get(segmentRow);
                if(segment.getClass() == Flight.class) {
                    return 3;
                } else if(segment.getClass() == HotelStay.class) {
                    return 4;
                } else if(segment.getClass() == CarRental.class) {
                    return 3;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }

        public void setData(Trip data, Boolean update) {
            this.trip = data;
            // gridAdapter is this same adapter, reached through the outer activity's field.
            if (update)
                gridAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the index in mAllData of the first segment whose key equals startId and whose
         * class name equals startType ignoring case, for example 1 for a HotelStay listed second.
         * With no trip or no match it returns row 0.
         */
        public int findRowForItem(String startId, String startType) {

            if (this.trip != null) {
                int index = 0;
                for (Itinerary segment: this.trip.mAllData) {
                    String id = segment.getKey();
                    String type = segment.getClass().getName();
                    if (id.equals(startId) && type.equalsIgnoreCase(startType)) {
                        return index;
                    }
                    index++;
                }
            }

            return 0;
        }


    }
}
