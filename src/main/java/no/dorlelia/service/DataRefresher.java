/*
 * Keeps the signed-in user's stored trips current in the background and mirrors them to a paired
 * wearable. An alarm set by registerAlarm starts the service, and onHandleIntent logs in again
 * with the saved credentials. It then requests details for each stored trip through apiService and
 * writes them to databaseHandler, after which updateWearable reads the trips back from the
 * database and publishes them as one data item. A failed login clears the saved credentials
 * through logout, and trip lists arriving through saveTripsCallback are sorted and stored via
 * saveAllUsersTrips.
 */
package no.dorlelia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.comparator.TripComparator;
import no.dorlelia.common.DateUtil;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Rail;
import no.dorlelia.model.Trip;
import no.dorlelia.model.api.order.AItineraryResult;
import no.dorlelia.model.dto.TripDetailDto;
import no.dorlelia.update.views.AsyncLoginUpdate;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class DataRefresher extends WakefulIntentService {

    /**
     * Both handlers are taken from the application-wide instances in onCreate, and onHandleIntent
     * and updateWearable expect them to be set by then.
     */
    private ApiService apiService;
    private DatabaseHandler databaseHandler;
    /**
     * Holds the last list delivered to saveTripsCallback, in sorted order; onHandleIntent works on
     * its own local list of the same name instead.
     */
    private ArrayList<Trip> allTrips;

    /**
     * Android needs this public no-argument constructor to create the service from an Intent.
     */
    public DataRefresher() {
        this("DataRefresher");
    }

    public DataRefresher(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiService = DorleLia.getApiService();
        databaseHandler = DorleLia.getDatabaseHandler();
    }

    /**
     * Writes the trips under the current user, so DorleLia.USER must be set; an empty list writes
     * nothing.
     */
    public void saveAllUsersTrips(ArrayList<Trip> trips) {
        Timber.d("saveAllUsersTrips");
        if(trips.size() > 0) {
            databaseHandler.insertTrips(DorleLia.USER.getUser(), trips);
        }
    }

    /**
     * Forgets the saved login both in memory and in the app's private preferences, so
     * haveCredentials returns false and later runs skip all work. The stored values become empty
     * strings rather than removed keys, and commit writes synchronously before returning.
     */
    private void logout() {
        DorleLia.savedUserId = -1;
        DorleLia.savedUsername = null;
        DorleLia.savedPassword = null;

        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_settings_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.settings_user_id), -1);
        editor.putString(getString(R.string.settings_username), "");
        editor.putString(getString(R.string.settings_password), "");
        editor.commit();
    }

    /**
     * Username and password must both be non-empty; null and empty count as missing alike.
     */
    private boolean haveCredentials() {
        return !TextUtils.isEmpty(DorleLia.savedUsername) && !TextUtils.isEmpty(DorleLia.savedPassword);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Timber.d("onHandleIntent");

            // Without network, credentials or a loaded user, the run does nothing but the final
            // superclass call.
            if(DorleLia.isNetworkAvailable(getApplicationContext()) && haveCredentials() && DorleLia.USER != null) {
                int userId = DorleLia.USER.getUser().getId();

                //1. Login
                Timber.d("Logging in");
                AsyncLoginUpdate loginUpdate = new AsyncLoginUpdate(getApplicationContext(), URLFormatter.getNewLoginURL(), null);
                // The login must have finished before getError is read and before the detail calls
                // below, which send DorleLia.LOGINDETAIL.loginID.
                loginUpdate.run();

                loginUpdate.join();
                if(loginUpdate.getError() == null) {
                    //2. Details: call API and ask for details
                    Timber.d("Refreshing details");
                    List<Trip> allTrips =  databaseHandler.getAllTrips(userId);
                    // Reverses the order the database returned, so details are fetched from the
                    // last stored trip to the first.
                    Collections.reverse(allTrips);
                    for (Trip trip : allTrips) {
                        Call<AItineraryResult> tripDetailsCall = apiService.getTripDetails(DorleLia.LOGINDETAIL.loginID, trip.getOrderNumber(), DorleLia.USER.getUser().getConfigCode(), DorleLia.USER.getUser().getPolicyCode());
                        // execute is Retrofit's blocking call, so trips are fetched one after
                        // another on this worker thread. An IOException here ends the loop, skips
                        // updateWearable and is swallowed by the catch below, while details saved
                        // so far stay saved.
                        Response<AItineraryResult> tripDetailDtoResponse = tripDetailsCall.execute();

                        // A non-2xx reply skips this trip and leaves its earlier details in place.
                        if(tripDetailDtoResponse.isSuccessful()) {
                            Timber.d("Saving trip: " + trip);
                            List<TripDetailDto> tripDetails = ModelConverter.convertTripDetails(tripDetailDtoResponse.body(), trip);
                            databaseHandler.insertTripDetail(tripDetails, trip);
                        }
                    }

                    // Runs only after a successful login, and the wearable gets whatever the
                    // database now holds, including trips whose refresh failed.
                    updateWearable();
                } else {
                    //Login failed, so clear the saved credentials
                    logout();
                }
            }
        } catch (Exception ex) {
            //Ignore
        }

        // Reached whether the refresh ran, was skipped or threw an Exception, because the catch
        // above swallows it.
        super.onHandleIntent(intent);
    }

    /**
     * Publishes a snapshot of the stored trips to the wearable data layer under the path /trips.
     * blockingConnect waits on this worker thread, and if no connection is made nothing is sent.
     * Trips with no stored detail are left out.
     */
    private void updateWearable() {
        final GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        client.blockingConnect();
        if(client.isConnected()) {
            final PutDataMapRequest putRequest = PutDataMapRequest.create("/trips");
            DataMap map = putRequest.getDataMap();

            final ArrayList<DataMap> trips = new ArrayList<>();

            List<Trip> dbTrips = databaseHandler.getAllTrips(DorleLia.USER.getUser().getId());
            for (Trip currentTrip : dbTrips) {
                TripDetailDto currentTripDetail = databaseHandler.getTripDetailDtoByOrderNo(currentTrip.getOrderNumber());
                if(currentTripDetail != null) {
                    // A failure while building one trip, such as a missing origin or start date,
                    // drops only that trip and the others are still sent.
                    try {
                        DataMap tripMap = new DataMap();

                        tripMap.putString("search", currentTrip.getSearch());
                        tripMap.putString("status", currentTrip.getStatus());

                        tripMap.putString("originName", currentTrip.getOrigin().getDestinationName());
                        tripMap.putString("originCode", currentTrip.getOrigin().getDestinationCode());
                        tripMap.putString("destinationName", currentTrip.getDestination().getDestinationName());
                        tripMap.putString("destinationCode", currentTrip.getDestination().getDestinationCode());
                        tripMap.putString("startDate", DateUtil.isoFormatNaive.format(currentTrip.getStartDate().getTime()));
                        tripMap.putInt("orderNumber", currentTrip.getOrderNumber());

                        ArrayList<DataMap> flights = new ArrayList<>();
                        ArrayList<DataMap> hotels = new ArrayList<>();
                        ArrayList<DataMap> cars = new ArrayList<>();
                        ArrayList<DataMap> rails = new ArrayList<>();

                        // Each booking type becomes its own list of DataMaps from the model's
                        // getDataMap, kept under separate keys.
                        for(Flight flight : currentTripDetail.flights) {
                            flights.add(flight.getDataMap());
                        }

                        for(HotelStay stay : currentTripDetail.hotelStays) {
                            hotels.add(stay.getDataMap());
                        }

                        for(CarRental rental : currentTripDetail.carRentals) {
                            cars.add(rental.getDataMap());
                        }

                        for(Rail rail : currentTripDetail.rails) {
                            rails.add(rail.getDataMap());
                        }

                        tripMap.putDataMapArrayList("flights", flights);
                        tripMap.putDataMapArrayList("hotels", hotels);
                        tripMap.putDataMapArrayList("cars", cars);
                        tripMap.putDataMapArrayList("rails", rails);

                        trips.add(tripMap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The new list replaces the earlier content at /trips, and lastUpdate records when
            // this snapshot was built, in DateUtil's naive ISO format.
            map.putDataMapArrayList("trips", trips);
            map.putString("lastUpdate", DateUtil.isoFormatNaive.format(Calendar.getInstance().getTime()));

            final PutDataRequest request = putRequest.asPutDataRequest();
            Wearable.DataApi.putDataItem(client, request);
        }
    }

    /**
     * Takes a downloaded trip list, keeps it in allTrips sorted by TripComparator and saves it; a
     * null payload or list is ignored, and noInternet does nothing.
     */
    private CallbackInterface<ArrayList<Trip>> saveTripsCallback = new CallbackInterface<ArrayList<Trip>>() {
        @Override
        public void didFinish(CallbackPayload<ArrayList<Trip>> payload) {
            if(payload != null && payload.payload != null) {
                allTrips = payload.payload;
                Collections.sort(allTrips, new TripComparator());
                saveAllUsersTrips(allTrips);
            }
        }

        @Override
        public void noInternet() {

        }
    };

    public static void registerAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, and
        // AlarmManager cancels an alarm already set for it. Calling this again therefore
        // reschedules the alarm instead of adding a second one.
        PendingIntent pIntent = PendingIntent.getService(context, 0, new Intent(context, DataRefresher.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires first 15 minutes from now, then about hourly.
        // The timing is inexact, and the alarm wakes the device.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_HOUR, pIntent);
    }
}
