/*
 * Loads one trip and lists its segments grouped by day. onCreate decides from the extras whether
 * the trip is known by order number or by PNR. The PNR path first fetches the user's orders to
 * find the order number, and both paths then fetch the trip details, store them and call showTrip.
 * showTrip lists the stored details for orderNumber, so a failed or offline load shows what was
 * stored before. It fills rows, which both TripDetailAdapter and the row click listener index, and
 * derives addOnPrefill, which the three add buttons use to start a booking tied to this trip.
 */
package no.dorlelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.activity.newcarrental.CarRentalSearchActivity;
import no.dorlelia.activity.newhotel.SelectHotelActivity;
import no.dorlelia.activity.newtrip.SelectFromDateActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.TripDetailListSorter;
import no.dorlelia.common.DateUtil;
import no.dorlelia.model.AddOnPrefill;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.ListSectionHeader;
import no.dorlelia.model.Rail;
import no.dorlelia.model.Trip;
import no.dorlelia.model.User;
import no.dorlelia.model.api.order.AItineraryResult;
import no.dorlelia.model.api.order.ATravelOrder;
import no.dorlelia.model.api.order.ATravelOrders;
import no.dorlelia.model.dto.AddOn;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.service.ApiService;
import no.dorlelia.service.ModelConverter;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * One trip: its flights, hotels, cars and rails by day. The trip comes as an int order number
 * (trip list, push, watch) or as a String PNR (after a booking) under selected_trip_bundle_id, or
 * as note_ordernumber_id from the watch. The details are loaded from the server and stored; without
 * a logged-in user or without network the stored details are shown. A user who may book can add a
 * flight, hotel or rental car to the trip; the booking comes back here by the trip's PNR.
 */
public class SelectedTripActivity extends BaseActivity {

    /**
     * Read by the flight search to go back here instead of to the trip list. Set when a flight
     * search starts here, cleared when this screen shows again.
     */
    public static boolean isNeedReturn = false;

    /**
     * Filled by showTrip with a fresh adapter each time the trip is shown.
     */
    private ListView listView;
    private TextView emptyText;

    private DatabaseHandler databaseHandler;
    /**
     * Taken once at creation, so a later restRetrofit does not change the service this screen
     * uses.
     */
    private ApiService apiService;

    /**
     * Null when no stored trip or server order matches; showTrip then shows only the stored
     * details, with no title and no add button.
     */
    private Trip trip;
    /**
     * Stays 0 when neither extra gives a number, and in the PNR path until an order with that PNR
     * is found.
     */
    private int orderNumber;
    private String pnr;
    /**
     * Segment key from the watch or flight number from a push; the list opens at that row.
     */
    private String selectedKey;
    private String selectedFlightNumber;

    /**
     * Section headers and segment objects in display order. Replaced as a whole by showTrip, so
     * adapter positions and click positions refer to the same list.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Origin, destination, first departure, last arrival and PNR of the shown trip; null while
     * it has no segments.
     */
    private AddOnPrefill addOnPrefill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_trip_activity);

        databaseHandler = DorleLia.getDatabaseHandler();
        apiService = DorleLia.getApiService();

        listView = findViewById(R.id.selected_trip_list);
        emptyText = findViewById(R.id.selected_trip_empty);
        listView.setOnItemClickListener(rowClickListener());

        Bundle extras = getIntent().getExtras();
        // Read as Object because the extra holds an Integer or a String depending on the screen
        // that started this one.
        Object tripId = extras.get(getString(R.string.selected_trip_bundle_id));
        if (tripId instanceof String) {
            pnr = (String) tripId;
        } else if (tripId instanceof Integer) {
            orderNumber = (Integer) tripId;
        } else {
            // Neither type matched, so the watch's key is used; getInt gives 0 when it is absent
            // too.
            orderNumber = extras.getInt(getString(R.string.note_ordernumber_id));
        }
        selectedKey = extras.getString(getString(R.string.detail_bundle_id));
        selectedFlightNumber = extras.getString(AllTripsActivity.EXTRA_FLIGHT_NUMBER);
        Timber.d("order:%s pnr:%s search:%s key:%s external:%s", orderNumber, pnr,
                extras.getString(getString(R.string.selected_trip_searchindex_id)), selectedKey,
                extras.getBoolean(getString(R.string.external_launch)));

        // A PNR wins over an order number; the PNR path needs a logged-in user, because it reads
        // DorleLia.USER directly.
        if (pnr != null) {
            loadTripByPnr();
        } else {
            loadTrip();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back here ends any pending return from the flight search.
        isNeedReturn = false;
        FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.TRIP_LIST_TRIP);
    }

    private boolean isLoggedIn() {
        // Both the user and the login details are needed, because the API calls use the user's
        // codes and the login id.
        return DorleLia.USER != null && DorleLia.LOGINDETAIL != null;
    }

    private void loadTrip() {
        // The trip must already be stored and the user logged in for a server refresh; otherwise
        // the stored details are shown at once.
        trip = databaseHandler.getTripByOrderNo(orderNumber);
        if (trip != null && isLoggedIn()) {
            loadTripDetails();
        } else {
            showTrip();
        }
    }

    /**
     * A PNR is not an order number: the user's orders are fetched and the one with that GDS PNR
     * is taken.
     */
    private void loadTripByPnr() {
        final User user = DorleLia.USER.getUser();
        showProgressDialog();
        Call<ATravelOrders> call = apiService.getTrips(user.getPolicyCode(), user.getConfigCode(), DorleLia.LOGINDETAIL.loginID);
        call.enqueue(new Callback<ATravelOrders>() {
            @Override
            public void onResponse(Call<ATravelOrders> call, Response<ATravelOrders> response) {
                hideProgressDialog();
                // Each order is compared, so if several share the PNR the last one's number is
                // kept. If none matches, orderNumber keeps its earlier value.
                if (response.isSuccessful() && response.body().getOrders() != null) {
                    for (ATravelOrder order : response.body().getOrders()) {
                        if (pnr.equals(order.getGDSPNR())) {
                            orderNumber = order.getOrderNo();
                        }
                    }
                    // The orders are converted for the user and the one with the chosen number
                    // becomes the trip; again the last match wins.
                    for (Trip item : ModelConverter.convertTrips(response.body().getOrders(), user)) {
                        if (item.getOrderNumber() == orderNumber) {
                            trip = item;
                        }
                    }
                }
                // The details fetch needs a trip; without one, whatever is stored for orderNumber
                // is shown.
                if (trip != null) {
                    loadTripDetails();
                } else {
                    showTrip();
                }
            }

            @Override
            public void onFailure(Call<ATravelOrders> call, Throwable t) {
                hideProgressDialog();
                DorleLia.showMessageToUser(getString(R.string.no_network_message), SelectedTripActivity.this);
                showTrip();
            }
        });
    }

    private void loadTripDetails() {
        final User user = DorleLia.USER.getUser();
        showProgressDialog();
        Call<AItineraryResult> call = apiService.getTripDetails(DorleLia.LOGINDETAIL.loginID, orderNumber, user.getConfigCode(), user.getPolicyCode());
        call.enqueue(new Callback<AItineraryResult>() {
            @Override
            public void onResponse(Call<AItineraryResult> call, Response<AItineraryResult> response) {
                if (response.isSuccessful()) {
                    // Hands processResponse two steps: storing the converted details for this
                    // trip, then hiding the progress dialog and showing the trip.
                    processResponse(() -> databaseHandler.insertTripDetail(ModelConverter.convertTripDetails(response.body(), trip), trip),
                            () -> {
                                hideProgressDialog();
                                // The stored trip changed, so the trip list reloads on return.
                                setResult(RESULT_OK);
                                showTrip();
                            });
                } else {
                    // A non-success reply is handled like a failure: the stored details are shown.
                    hideProgressDialog();
                    showTrip();
                }
            }

            @Override
            public void onFailure(Call<AItineraryResult> call, Throwable t) {
                // Offline: the stored details.
                hideProgressDialog();
                showTrip();
            }
        });
    }

    private void showTrip() {
        // A trip with an arrangement URL is shown as a web page instead. This screen finishes, and
        // the return skips the list setup.
        if (trip != null && trip.getArrangementUrl() != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(getString(R.string.web_activity_bundle_id), trip.getArrangementUrl());
            startActivity(intent);
            finish();
            return;
        }

        if (trip != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Uses the destination name, or the destination code when the name is empty.
                actionBar.setTitle(!TextUtils.isEmpty(trip.getDestination().getDestinationName()) ? trip.getDestination().getDestinationName() : trip.getDestination().getDestinationCode());
            }
        }

        // The stored details for orderNumber are copied into a new list and sorted into day
        // headers and segments.
        rows = new TripDetailListSorter(new ArrayList<>(databaseHandler.getTripDetailDtoByOrderNo(orderNumber).getCalendarItems()))
                .getSortedTripDetails();
        listView.setAdapter(new TripDetailAdapter());
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

        // first is the first segment in display order, and it gives the start date and the PNR.
        // end starts at that segment's departure and moves to any later arrival. For example,
        // segments arriving at 10:00 and then 18:00 on the last day give end 18:00. A segment with
        // no arrival date is skipped.
        Itinerary first = null;
        DateTime end = null;
        for (Object row : rows) {
            if (row instanceof Itinerary) {
                Itinerary segment = (Itinerary) row;
                if (first == null) {
                    first = segment;
                    end = segment.getDepartureDate();
                }
                if (segment.getArrivalDate() != null && segment.getArrivalDate().isAfter(end)) {
                    end = segment.getArrivalDate();
                }
            }
        }
        // Null without a trip or without any segment, which hides the add button below.
        addOnPrefill = trip != null && first != null ? new AddOnPrefill(trip.getOrigin().getDestinationCode(),
                trip.getDestination().getDestinationCode(), first.getDepartureDate(), end, first.getGdsPNR()) : null;
        // As the trip list's booking buttons: only with book access and both codes.
        User user = isLoggedIn() ? DorleLia.USER.getUser() : null;
        boolean bookAccess = user != null && user.isAccessBook() && user.getPolicyCode() != null && user.getConfigCode() != null;
        // The add button is shown only with a prefill and book access; the three add handlers read
        // addOnPrefill, which is non-null whenever the button is shown.
        findViewById(R.id.selected_trip_add).setVisibility(addOnPrefill != null && bookAccess ? View.VISIBLE : View.GONE);

        // Scrolls to the first row that matches the key or flight number passed in, if any.
        for (int i = 0; i < rows.size(); i++) {
            if (isSelectedRow(rows.get(i))) {
                listView.setSelection(i);
                break;
            }
        }
    }

    public void onAddFlightButton(View v) {
        Intent intent = new Intent(this, SelectFromDateActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", orderNumber);
        intent.putExtra("EXTRA_DATA", new AddOn(addOnPrefill));
        intent.putExtra("EXTRA_GDSPNR", addOnPrefill.getGdsPNR());
        // Set only when the booking really started, so a failed network check leaves the flight
        // search without a return here.
        isNeedReturn = startAddOn(intent);
    }

    public void onAddHotelButton(View v) {
        // The hotel search is prefilled with the PNR, the destination name and code, and the
        // trip's first and last dates as strings; all other fields are null.
        HotelStay hotelStay = new HotelStay(null, addOnPrefill.getGdsPNR(), null, null, null, null, null, null, null, null, null,
                trip.getDestination().getDestinationName(), addOnPrefill.getDestinationCode(), null, null,
                addOnPrefill.getFromDate().toString(), addOnPrefill.getToDate().toString(), null, null, trip, null, null, null);
        Intent intent = new Intent(this, SelectHotelActivity.class);
        intent.putExtra("EXTRA_HOTEL_PARCELABLE", hotelStay);
        startAddOn(intent);
    }

    public void onAddCarButton(View v) {
        CarRentalDto carRental = new CarRentalDto();
        // The car search takes its places and dates from the same prefill, and carries the order
        // number.
        carRental.preFill(addOnPrefill);
        carRental.setOrderNo(orderNumber);
        Intent intent = new Intent(this, CarRentalSearchActivity.class);
        intent.putExtra("EXTRA_CAR_RENTAL", carRental);
        startAddOn(intent);
    }

    /**
     * The trip list's network check before the booking starts; false when there is no network.
     */
    private boolean startAddOn(Intent booking) {
        // Without network the user gets a message and no booking screen opens.
        if (!DorleLia.isNetworkAvailable(this)) {
            DorleLia.showMessageToUser(getString(R.string.no_network_message), this);
            return false;
        }
        validateAndStartBooking(booking);
        return true;
    }

    private boolean isSelectedRow(Object row) {
        // A key match on an itinerary row wins first.
        if (selectedKey != null && row instanceof Itinerary && selectedKey.equals(((Itinerary) row).getKey())) {
            return true;
        }
        if (selectedFlightNumber != null && row instanceof Flight) {
            Flight flight = (Flight) row;
            // Matches the number alone or with the carrier code in front. For example, carrier SK
            // with number 123 matches both 123 and SK123.
            return selectedFlightNumber.equals(flight.getFlightNumber())
                    || selectedFlightNumber.equals(flight.getCarrierCode() + flight.getFlightNumber());
        }
        return false;
    }

    private AdapterView.OnItemClickListener rowClickListener() {
        return (parent, view, position, id) -> {
            // Header rows are disabled in the adapter, so position points at a segment row.
            Object row = rows.get(position);
            if (row instanceof Flight) {
                Flight flight = (Flight) row;
                // Only a flight the server offers a change for can be changed.
                if (!TextUtils.isEmpty(flight.getChangeSearch())) {
                    Intent intent = new Intent(this, ChangeFlightActivity.class);
                    // The departure date is passed as epoch milliseconds.
                    intent.putExtra("changeflightstartdate", flight.getDepartureDate().getMillis());
                    intent.putExtra("changeflightsearchstring", flight.getChangeSearch());
                    intent.putExtra("changeflightorigincode", flight.getOriginShort());
                    intent.putExtra("changeflightdestcode", flight.getDestinationShort());
                    startActivity(intent);
                }
            } else if (row instanceof HotelStay) {
                HotelStay hotel = (HotelStay) row;
                if (hasPlace(hotel.getLatitude(), hotel.getLongitude())) {
                    MapScreenActivity.start(this, hotel.getLatitude(), hotel.getLongitude(), hotel.getAddressString(), false);
                }
            } else if (row instanceof CarRental) {
                CarRental car = (CarRental) row;
                if (hasPlace(car.getLatitude(), car.getLongitude())) {
                    MapScreenActivity.start(this, car.getLatitude(), car.getLongitude(), car.getPickupPlace(), false);
                }
            }
        };
    }

    /**
     * Hotels without a geocode have null coordinates, cars 0.0, 0.0.
     */
    private boolean hasPlace(Double latitude, Double longitude) {
        // Null coordinates, or 0.0 for both, mean no place: (0.0, 0.0) gives false, while (59.9,
        // 0.0) gives true.
        return latitude != null && longitude != null && (latitude != 0 || longitude != 0);
    }

    private String time(DateTime date) {
        // Missing dates show as empty text rather than failing.
        return date != null ? date.toString("HH:mm") : "";
    }

    private String day(DateTime date) {
        return date != null ? date.toString("dd.MM") : "";
    }

    /**
     * Two view types keep recycled header and segment views apart, so convertView always has the
     * layout of its own type.
     */
    private class TripDetailAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_SEGMENT = 1;

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof ListSectionHeader ? TYPE_HEADER : TYPE_SEGMENT;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only segments respond to taps; headers are not clickable.
            return getItemViewType(position) == TYPE_SEGMENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof ListSectionHeader) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.selected_trip_section_header, parent, false);
                }
                DateTime dayDate = ((ListSectionHeader) row).dayDate;
                ((TextView) convertView.findViewById(R.id.section_date)).setText(
                        DateUtil.getStringFromDate(dayDate.toDate(), "EEEE dd.MM.yyyy", SelectedTripActivity.this));
                return convertView;
            }

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.selected_trip_segment_item, parent, false);
            }
            TextView type = convertView.findViewById(R.id.segment_type);
            TextView title = convertView.findViewById(R.id.segment_title);
            TextView times = convertView.findViewById(R.id.segment_time);
            TextView place = convertView.findViewById(R.id.segment_place);

            if (row instanceof Flight) {
                Flight flight = (Flight) row;
                type.setText(R.string.selected_trip_activity_flight);
                // The title joins the carrier code and flight number, two spaces, then the origin
                // and destination codes.
                title.setText(flight.getCarrierCode() + flight.getFlightNumber() + "  " + flight.getOriginShort() + " - " + flight.getDestinationShort());
                times.setText(time(flight.getDepartureDate()) + " - " + time(flight.getArrivalDate()));
                place.setText(flight.getOrigin() + " - " + flight.getDestination());
            } else if (row instanceof HotelStay) {
                HotelStay hotel = (HotelStay) row;
                type.setText(R.string.selected_trip_activity_hotel);
                title.setText(hotel.getName());
                times.setText(day(hotel.getDepartureDate()) + " - " + day(hotel.getArrivalDate()));
                place.setText(hotel.getAddressString());
            } else if (row instanceof CarRental) {
                CarRental car = (CarRental) row;
                type.setText(R.string.selected_trip_activity_car);
                title.setText(car.getChainName() + ", " + car.getCarClass());
                // Cars show the day and time of both pickup and return, since a rental can span
                // days.
                times.setText(day(car.getDepartureDate()) + " " + time(car.getDepartureDate()) + " - "
                        + day(car.getArrivalDate()) + " " + time(car.getArrivalDate()));
                place.setText(car.getPickupPlace());
            } else if (row instanceof Rail) {
                Rail rail = (Rail) row;
                type.setText(R.string.selected_trip_activity_rail);
                title.setText(rail.getCarrierName());
                times.setText(time(rail.getDepartureDate()) + " - " + time(rail.getArrivalDate()));
                place.setText(rail.getDepartureCityDisp() + " - " + rail.getArrivalCityDisp());
            }
            return convertView;
        }
    }
}
