/*
 * Lays out travel segments in a two-dimensional pager. Each row is one segment from a subclass's
 * getSegments. Column 0 holds its details fragment and the other columns hold action cards for map
 * navigation, dialing or opening the segment on the phone. The activity registers with the shared
 * TripsDataStore in onCreate and onResume and unregisters in onPause. Each data change pulls a
 * fresh list into the inner adapter, which notifies the pager to ask again for row counts, column
 * counts and fragments.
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

public abstract  class CategoryDisplayActivity extends Activity implements TripsDataStore.OnDataChangedListener {

    private TripsDataStore dataStore;
    private TripDisplayAdapter gridAdapter;
    private WearableApiHandler apiHandler;

    private GridViewPager pager;
    private DotsPageIndicator dotsIndicator;

    private Class category;

    /**
     * Called on every data change; the returned list becomes the adapter's rows in the same order.
     */
    protected abstract ArrayList<Itinerary> getSegments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.w("onCreate");


        apiHandler = new WearableApiHandler(this);
        dataStore = TripsDataStore.getInstance();

        gridAdapter = new TripDisplayAdapter(this, getFragmentManager());

        setContentView(R.layout.pager_activity);
        pager = findViewById(R.id.pager);
        pager.setAdapter(gridAdapter);

        dotsIndicator = findViewById(R.id.page_indicator);
        dotsIndicator.setPager(pager);

        // Registered here and again in onResume; onPause removes it, so a paused screen gets no
        // updates.
        dataStore.setOnDataChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataStore.setOnDataChangedListener(this);
    }

    @Override
    protected void onPause() {
        dataStore.removeOnDataChangedListener(this);
        super.onPause();
    }

    @Override
    public void OnDataChanged(ArrayList<Trip> trips, Info info) {
        // The trips and info passed in are ignored; rows are rebuilt from getSegments, and true
        // makes the adapter notify the pager at once.
        gridAdapter.setData(getSegments(), true);
    }

    /**
     * The row index is the position in _itineraries and the column selects the details page or an
     * action. The list starts empty, so the grid has no rows until the first setData.
     */
    private class TripDisplayAdapter extends FragmentGridPagerAdapter {
        private final Context mContext;
        private final int rowsOffset = 0;
        private ArrayList<Itinerary> _itineraries = new ArrayList<>();

        public TripDisplayAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getFragment(int row, int column) {

            Timber.w("getFragment: " + row + ", " + column);
            // Local copy captured by the anonymous listeners below for their RPC calls.
            WearableApiHandler _apiHandler = apiHandler;

            Fragment fragment = null;
            Bundle bundle = new Bundle();
            Itinerary item = _itineraries.get(row);
            // The id argument is the segment key that the details fragments match against their
            // trip's segments in onInitialize.
            bundle.putString("id", item.getKey());
            bundle.putString("tripSearch", item.getTripSearch());

            // The comparison uses exact class equality, so a subclass of Flight matches no branch
            // and ends up on the error card.
            if (item.getClass() == Flight.class) {

                final Flight flight = (Flight) item;

                if (column == 0) {
                    fragment = new FlightDetailsFragment();
                    fragment.setArguments(bundle);
                } else if (column == 1) {
                    fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                        private Flight segment = flight;

                        @Override
                        public void onActionPerformed() {
                            String destination;
                            // Coordinates are used only when both are nonzero, so 59.9 and 10.7
                            // give "59.9,10.7". Otherwise the short and full origin names are
                            // joined with a comma. A coordinate that is exactly 0 counts as
                            // missing.
                            if (segment.getLatitude() != 0 && segment.getLongitude() != 0)
                                destination = String.valueOf(segment.getLatitude()) + "," + String.valueOf(segment.getLongitude());
                            else {
                                destination = segment.getOriginShort() + ", " + segment.getOrigin();
                            }
                            IntentsHelper.openOnGoogleMap(CategoryDisplayActivity.this, destination);
                        }
                    });
                } else if (column == 2) {
                    fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                        private Flight segment = flight;

                        @Override
                        public void onActionPerformed() {
                            RPCHelper.callRPCOpenSegmentOnPhoneIntent(mContext, _apiHandler, segment);
                        }
                    });
                }
            } else if (item.getClass() == HotelStay.class) {

                final HotelStay hotelStay = (HotelStay) item;

                if (column == 0) {
                    fragment = new HotelStayDetailsFragment();
                    fragment.setArguments(bundle);
                } else if (column == 1) {
                    fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                        private HotelStay segment = hotelStay;

                        @Override
                        public void onActionPerformed() {
                            String destination;
                            // The boxed coordinates are null-checked before the comparison with 0,
                            // because unboxing a null would throw. The address string is the
                            // fallback.
                            if ((segment.getLatitude() != null && segment.getLatitude() != 0) && (segment.getLongitude() != null && segment.getLongitude() != 0))
                                destination = String.valueOf(segment.getLatitude()) + "," + String.valueOf(segment.getLongitude());
                            else {
                                destination = segment.getAddressString();
                            }
                            IntentsHelper.openOnGoogleMap(CategoryDisplayActivity.this, destination);
                        }
                    });
                } else if (column == 2) {
                    fragment = ActionFragment.create(android.R.drawable.ic_dialog_dialer, R.string.dial, new ActionFragment.Listener() {
                        private HotelStay segment = hotelStay;

                        @Override
                        public void onActionPerformed() {
                            // Sends the hotel's phone number to be dialed over RPC through the
                            // activity's API handler.
                            RPCHelper.callRPCDialNumber(mContext, _apiHandler, segment.getPhoneNumber());
                        }
                    });
                } else if (column == 3) {
                    fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                        @Override
                        public void onActionPerformed() {
                            RPCHelper.callRPCOpenSegmentOnPhoneIntent(mContext, _apiHandler, hotelStay);
                        }
                    });
                }
            } else if (item.getClass() == CarRental.class) {

                final CarRental carRental = (CarRental) item;

                if (column == 0) {
                    fragment = new CarRentalDetailsFragment();
                    fragment.setArguments(bundle);
                } else if (column == 1) {
                    fragment = ActionFragment.create(android.R.drawable.ic_dialog_map, R.string.navigate, new ActionFragment.Listener() {
                        private CarRental segment = carRental;

                        @Override
                        public void onActionPerformed() {
                            String destination;
                            if (segment.getLatitude() != 0 && segment.getLongitude() != 0)
                                destination = String.valueOf(segment.getLatitude()) + "," + String.valueOf(segment.getLongitude());
                            else {
                                // The fallback joins pickup place and city, so "Terminal 2" and
                                // "Central" give "Terminal 2, Central".
                                destination = segment.getPickupPlace() + ", " + segment.getPickupCity();
                            }
                            IntentsHelper.openOnGoogleMap(CategoryDisplayActivity.this, destination);
                        }
                    });
                } else if (column == 2) {
                    fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                        @Override
                        public void onActionPerformed() {
                            RPCHelper.callRPCOpenSegmentOnPhoneIntent(mContext, _apiHandler, carRental);
                        }
                    });
                }
            } else if (item.getClass() == Rail.class) {

                final Rail rail = (Rail) item;
                if (column == 0) {
                    fragment = new RailDetailsFragment();
                    fragment.setArguments(bundle);
                } else if (column == 1) {
                    fragment = ActionFragment.create(R.drawable.open_on_phone_animation, R.string.common_open_on_phone, new ActionFragment.Listener() {
                        @Override
                        public void onActionPerformed() {
                            RPCHelper.callRPCOpenSegmentOnPhoneIntent(mContext, _apiHandler, rail);
                        }
                    });
                }
            }


            // Reached for a column beyond the branches for the row's type, or for a class matching
            // none of the four. It shows an expandable error card.
            if (fragment == null) {
                CardFragment error = CardFragment.create(getString(R.string.error), getString(R.string.no_data_found));
                fragment = error;
                error.setExpansionEnabled(true);
                error.setExpansionDirection(CardFragment.EXPAND_DOWN);
            }


            return fragment;
        }

        @Override
        public int getRowCount() {
            // A null list reports one row; the initial empty list reports zero.
            if (_itineraries == null)
                return 1;

            return _itineraries.size();
        }

        @Override
        public int getColumnCount(int index) {
            if (_itineraries == null)
                return 1;

            // These counts must match the column branches in getFragment: Flight has 3 pages
            // (details, navigate, open on phone), HotelStay 4 (adds dial), CarRental 3 and Rail 2
            // (details, open on phone). Any other class gets 1 page, which becomes the error card.
            Itinerary item = _itineraries.get(index);
            if (item.getClass() == Flight.class)
                return 3;
            else if (item.getClass() == HotelStay.class)
                return 4;
            else if (item.getClass() == CarRental.class)
                return 3;
            else if (item.getClass() == Rail.class)
                return 2;
            else
                return 1;

        }

        /**
         * Keeps the given list reference without copying it. Notification goes through
         * gridAdapter, the outer field that holds this adapter.
         */
        public void setData(ArrayList<Itinerary> itineraries, Boolean notifyChanged) {
            _itineraries = itineraries;
            if (notifyChanged)
                gridAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the index of the first item whose key equals key and whose fully qualified class
         * name matches className, ignoring case. It returns 0 when nothing matches or the list is
         * null, so a miss looks the same as row 0. Example: key "A1" with the Rail class name over
         * [Flight A1, Rail A1] gives 1.
         */
        public int findRowForItem(String key, String className) {
            if (_itineraries != null) {
                int row = 0;
                for (Itinerary item : _itineraries) {
                    String itemKey = item.getKey();
                    String itemClassName = item.getClass().getName();

                    if (itemKey.equals(key) && itemClassName.equalsIgnoreCase(className))
                        return row;
                    row++;
                }
            }
            return 0;
        }
    }
}
