/*
 * Lets the user choose check-in and check-out dates for a hotel stay and pick a hotel from a
 * fetched list, then opens room selection for that hotel. onCreate reads a HotelStay and a
 * change-hotel flag from the intent; when the stay has a non-empty GDS PNR it seeds the dates from
 * the stay and fetches hotels at once. The date pickers write into checkIn, checkOut and the
 * shared hotelStay, and confirming a valid check-out date starts a new fetch through
 * GenericController. Its callback stores the result and rebuilds the list adapter. The adapter
 * draws each hotel row, and tapping a bookable row copies that hotel into hotelStay and starts
 * SelectRoomActivity.
 */
package no.dorlelia.activity.newhotel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.MapScreenActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.AvailableHotelParser;
import no.dorlelia.gui.RoundedCornersTransformation;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.AllAvailableHotels;
import no.dorlelia.model.AvailableHotel;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Resource;
import no.dorlelia.service.MessagingService;

import org.joda.time.DateTime;

import timber.log.Timber;

public class SelectHotelActivity extends BaseActivity {

    /**
     * Start and end of the stay at midnight, or null until set from the stay or a picker; a row
     * tap only proceeds when both are set.
     */
    DateTime checkIn;
    DateTime checkOut;
    private ListView availableHotelList;
    private TextView emptyListText;

    /**
     * Comes from the intent extras, is changed by the date listeners and by row taps, and is
     * passed on to SelectRoomActivity.
     */
    HotelStay hotelStay;
    /**
     * Forwarded to the room screen and used in onResume to choose the analytics page path.
     */
    boolean isChangeHotel;
    /**
     * Holds the latest fetch result; each callback replaces it before the adapter is rebuilt.
     */
    AllAvailableHotels allAvailableHotels;

    /**
     * A null payload, or a payload with a null result, counts as failure: the screen shows the
     * network message and closes. noInternet shows the same message but leaves the screen open.
     */
    private final CallbackInterface<AllAvailableHotels> availableHotelCallback = new CallbackInterface<AllAvailableHotels>() {

        @Override
        public void didFinish(CallbackPayload<AllAvailableHotels> payload) {
            if (payload != null && payload.payload != null) {
                allAvailableHotels = payload.payload;
                // The empty-state text shows when the hotel list is null or has no entries; the
                // adapter is rebuilt in both cases.
                if (allAvailableHotels == null ||
                        allAvailableHotels.allAvailableHotels == null ||
                        allAvailableHotels.allAvailableHotels.size() == 0) {
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    emptyListText.setVisibility(View.GONE);
                }
                setListAdapter();
            } else {
                DorleLia.showMessageToUser(getString(R.string.no_network_message), SelectHotelActivity.this);
                finish();
            }
        }

        @Override
        public void noInternet() {
            DorleLia.showMessageToUser(getString(R.string.no_network_message), SelectHotelActivity.this);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hotel_activity);
        // getAllAvailableHotels reads the default LAC through DorleLia.USER, so the screen
        // closes if no user is set.
        if (DorleLia.USER == null) {
            finish();
            return;
        }

        // The caller must supply these extras, because hotelStay is used below without a null
        // check.
        Bundle b = getIntent().getExtras();
        hotelStay = b.getParcelable("EXTRA_HOTEL_PARCELABLE");
        isChangeHotel = b.getBoolean("EXTRA_IS_CHANGE_HOTEL", false);


        // Only a stay with a non-empty PNR pre-fills dates and fetches here; without one, the
        // first fetch waits until the user confirms a check-out date.
        if (!TextUtils.isEmpty(hotelStay.getGdsPNR())) {

            if (hotelStay.getDepartureDate() != null) {
                checkIn = hotelStay.getDepartureDate();
            }
            if (hotelStay.getArrivalDate() != null) {
                checkOut = hotelStay.getArrivalDate();
            }
            getAllAvailableHotels();
        }
        // Runs after the dates may have been seeded, so setFromDate and setToDate inside it can
        // show them.
        initializeViews();
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // The city name is formatted into the header string.
            bar.setTitle(String.format(getString(R.string.select_hotel_header_text),hotelStay.getCityName()));
        }
    }

    private void getAllAvailableHotels() {

        // The controller shows a spinner and reports to availableHotelCallback. The URL is built
        // from the stay, both dates and the privacy flag of the user's default LAC.
        GenericController<AllAvailableHotels> genericHotelController = new GenericController<>(availableHotelCallback, this);
        genericHotelController.showSpinner = true;

        genericHotelController.execute(this, new Resource(new AvailableHotelParser(), URLFormatter.getAvailableHotels(hotelStay, checkIn, checkOut, DorleLia.USER.getUser().getDefaultLac().isPrivate())));
    }

    @Override
    public void onContentChanged() {
        // Runs after setContentView and turns off the action bar's up arrow.
        super.onContentChanged();
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void initializeViews() {
        // Both date cells start with placeholder text in the deactivated color; setFromDate and
        // setToDate overwrite them once dates are known.
        emptyListText = findViewById(R.id.empty_list_text_hotel);

        setProgressHeaderLayout();

        RelativeLayout selectFromDate = findViewById(R.id.select_hotel_from_date);

        RelativeLayout selectToDate = findViewById(R.id.select_hotel_to_date);

        TextView fromDateTV = selectFromDate.findViewById(R.id.date_text);
        fromDateTV.setText(R.string.newflight_button_choose);
        fromDateTV.setTextColor(getResources().getColor(R.color.header_text_deactivated));

        TextView toDateTV = selectToDate.findViewById(R.id.date_text);
        toDateTV.setText(R.string.newflight_button_choose);
        toDateTV.setTextColor(getResources().getColor(R.color.header_text_deactivated));
        selectFromDate.setOnClickListener(fromDateListener);
        selectToDate.setOnClickListener(toDateListener);

        // The "to" label is only set for stays without a PNR.
        TextView daySelectToDateText = findViewById(R.id.select_hotel_to_date).findViewById(R.id.day_text);
        if (TextUtils.isEmpty(hotelStay.getGdsPNR())){
            daySelectToDateText.setText(getString(R.string.to));
        }

        // setFromDate must run before setToDate, because it can move checkOut to the stay's end
        // date, which setToDate then shows.
        setFromDate();
        TextView listHeader = findViewById(R.id.list_header).findViewById(R.id.section_header_text);
        listHeader.setText(R.string.select_hotel_list_header);

        setToDate();
        availableHotelList = findViewById(R.id.hotel_list);
    }

    private void setProgressHeaderLayout() {
        StepHeaderView stepHeaderView = findViewById(R.id.step_header);
        // Stays without a PNR get a four-step header starting at step index 1; stays with one get
        // a three-step header starting at index 0.
        if (TextUtils.isEmpty(hotelStay.getGdsPNR())) {
            stepHeaderView.setup(new int[]{R.string.select_hotel_progress_header, R.string.select_hotel_progress_header_1, R.string.select_hotel_progress_header_2, R.string.select_hotel_progress_header_3}, 1);
        } else {
            stepHeaderView.setup(new int[]{R.string.select_hotel_header_1, R.string.select_hotel_header_2, R.string.select_hotel_header_3}, 0);
        }

    }

    private void setFromDate() {
        // Does nothing until checkIn is set. It shows the weekday name ("EEEE") and the dd.MM.yyyy
        // date, then makes checkOut follow the stay's end date.
        if (checkIn != null) {
            TextView daySelectFromDateText = findViewById(R.id.select_hotel_from_date).findViewById(R.id.day_text);
            daySelectFromDateText.setText(String.format(getString(R.string.select_hotel_date_from), checkIn.toString("EEEE")));
            TextView selectFromDateTextView = findViewById(R.id.select_hotel_from_date).findViewById(R.id.date_text);
            selectFromDateTextView.setTextColor(getResources().getColor(R.color.berg_hansen_blue));
            selectFromDateTextView.setText(checkIn.toString("dd.MM.yyyy"));
            //checkout date should be one day after checkin day
            if (hotelStay.getEndDate() != null) {
                DateTime endDate = new DateTime(hotelStay.getEndDate());
                //if the checkin and checkout are the equal, set checkout day to next day
                if (endDate.isEqual(checkIn)) {
                    hotelStay.setEndDate(endDate.plusDays(1).toDate()); //add one day
                }
                checkOut = new DateTime(hotelStay.getEndDate());
            }
        }
    }

    private void setToDate() {
        // Needs both dates. If check-in is later, only the checkOut field moves to the day after
        // check-in; hotelStay's end date is not changed. For example, check-in day 12 and
        // check-out day 11 become day 12 and day 13. Equal dates are not adjusted here.
        if (checkIn != null && checkOut != null) {
            if (checkIn.isAfter(checkOut)) {

                checkOut = checkIn.plusDays(1); // checkout should always be next day from checkin
            }

            TextView daySelectToDateText = findViewById(R.id.select_hotel_to_date).findViewById(R.id.day_text);
            daySelectToDateText.setText(String.format(getString(R.string.select_hotel_date_to), checkOut.toString("EEEE")));
            TextView selectToDateTextView = findViewById(R.id.select_hotel_to_date).findViewById(R.id.date_text);
            selectToDateTextView.setTextColor(getResources().getColor(R.color.berg_hansen_blue));
            selectToDateTextView.setText(checkOut.toString("dd.MM.yyyy"));
        }
    }

    private void setListAdapter() {
        // A new adapter is built over each fetched list, so each fetch replaces the rows on
        // screen.
        HotelArrayAdapter adapter = new HotelArrayAdapter(this, R.layout.hotel_list_item2, allAvailableHotels.allAvailableHotels);
        availableHotelList.setAdapter(adapter);
    }

    private void showDatePickerDialog(int id) {
        // The direct call fills in a default checkIn or checkOut before the dialog is shown; its
        // returned dialog is discarded and showDialog handles the one displayed.
        onCreateDialog(id);
        showDialog(id);
    }

    /**
     * Id 0 picks the check-in date and id 1 the check-out date; onCreateDialog branches on these
     * values.
     */
    private final View.OnClickListener fromDateListener = view -> showDatePickerDialog(0);
    private final View.OnClickListener toDateListener = view -> showDatePickerDialog(1);


    /*implement the datepicker dialog*/
    protected Dialog onCreateDialog(int id) {
        // Builds the picker for either date. Joda months are 1-based and DatePicker months are
        // 0-based, so one is subtracted when opening the picker.
        DatePickerDialog dialog;

        if (id == 0) {
            // Defaults to today at midnight. The default is written to the field even if the user
            // cancels the picker.
            if (checkIn == null) {
                checkIn = DateTime.now().withMillisOfDay(0);
            }
            dialog = new DatePickerDialog(this, R.style.DialogTheme, fromDateSetListener, checkIn.getYear(), checkIn.getMonthOfYear() - 1, checkIn.getDayOfMonth());
        } else {
            if (checkOut == null) {
                // Defaults to the day after check-in, or tomorrow when there is no check-in. A
                // check-out picker therefore always has a non-null checkOut to reset to.
                checkOut = ((checkIn != null) ? checkIn : DateTime.now().withMillisOfDay(0)).plusDays(1);
            }
            dialog = new DatePickerDialog(this, R.style.DialogTheme, toDateSetListener, checkOut.getYear(), checkOut.getMonthOfYear() - 1, checkOut.getDayOfMonth());
        }
        // A plain TextView serves as the custom title, so the picker's own date header is not used
        // as the title.
        TextView tv = new TextView(this);
        tv.setTextSize(20);
        tv.setPadding(15, 5, 5, 5);
        tv.setText(R.string.select_hotel_datepicker_title);

        dialog.setCustomTitle(tv);

        return dialog;
    }

    private final DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The 0-based picker month is turned back into a Joda month, giving local midnight of
            // the chosen day.
            DateTime date = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
            checkIn = date;

            if (hotelStay != null) {
                hotelStay.setStartDate(date.toDate());
            }

            // Choosing a check-in only refreshes the display and does not fetch hotels;
            // setFromDate may also change checkOut to match the stay's end date.
            setFromDate();
        }
    };

    private final DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            DateTime date = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
            // Check-out must be strictly after check-in. For example, with check-in on day 10,
            // picking day 10 or day 9 shows an error and moves the picker back to the current
            // checkOut, leaving the fields unchanged.
            if (checkIn != null && !date.isAfter(checkIn)) {
                MessagingService.showSimpleMessageDialog(SelectHotelActivity.this, getString(R.string.error_key), getString(R.string.select_hotel_datepicker_error_text));
                view.updateDate(checkOut.getYear(), checkOut.getMonthOfYear() - 1, checkOut.getDayOfMonth());
                return;
            }
            checkOut = date;

            if (hotelStay != null) {
                hotelStay.setEndDate(date.toDate());
            }

            // Refresh the label first, then fetch with the new date range; without a check-in date
            // no fetch is made.
            setToDate();

            if (checkIn != null && checkOut != null) {
                getAllAvailableHotels();
            }
        }
    };

    /**
     * ##########################################################################################
     * Private classes
     * ##########################################################################################
     */
    private class HotelArrayAdapter extends ArrayAdapter<AvailableHotel> {

        int listCellLayoutID;
        ArrayList<AvailableHotel> allAvailableHotels;

        /**
         * The resource id is used as the row layout that getView inflates. The adapter keeps its
         * own reference to the list so getView can read hotels by position.
         */
        public HotelArrayAdapter(Context context, int textViewResourceId, ArrayList<AvailableHotel> objects) {
            super(context, textViewResourceId, objects);
            allAvailableHotels = objects;
            listCellLayoutID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final AvailableHotel availableHotel = allAvailableHotels.get(position);

            // Rows are reused when the list scrolls, so every field, icon and listener below is
            // set again on each bind.
            if (convertView == null) {
                view = getLayoutInflater().inflate(listCellLayoutID, null);
            } else {
                view = convertView;
            }

            TextView hotelName = view.findViewById(R.id.hotelName);
            TextView infoText = view.findViewById(R.id.infoText);
            ImageView fare = view.findViewById(R.id.agreedfare);
            ImageView favorite = view.findViewById(R.id.favorite);
            ImageView sustainable = view.findViewById(R.id.sustainable);


            hotelName.setText(availableHotel.hotelName);
            fare.setVisibility(availableHotel.agreement ? View.VISIBLE : View.GONE);
            // Each icon shows the close image while its info text is open, and its normal image
            // otherwise.
            fare.setImageResource(availableHotel.showingAgreedFareText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_agreed_white);
            favorite.setVisibility(availableHotel.selected ? View.VISIBLE : View.GONE);
            favorite.setImageResource(availableHotel.showingFavoriteText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_heart_white);
            sustainable.setVisibility(availableHotel.sustainable ? View.VISIBLE : View.GONE);
            sustainable.setImageResource(availableHotel.showingSustainableText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_leaf_white);

            // View should be hidden until any of the icons are clicked
            infoText.setVisibility(availableHotel.showingAgreedFareText || availableHotel.showingFavoriteText || availableHotel.showingSustainableText ? View.VISIBLE : View.GONE);

            // When more than one flag is set, agreed fare wins over favorite, then sustainable.
            // With no flag set, the sustainable text is assigned but stays hidden.
            infoText.setText(availableHotel.showingAgreedFareText ? R.string.agreed_fare_1 : availableHotel.showingFavoriteText ? R.string.recommended : R.string.sustainable);

            ImageView hotelImage = view.findViewById(R.id.hotelImage);
            if (availableHotel.imageUrl != null && !availableHotel.imageUrl.isEmpty()) {
                // Loaded only when a URL is present; the image is resized to 78×78, center-cropped
                // and given rounded corners, with a placeholder shown while it loads.
                Picasso.get()
                        .load(availableHotel.imageUrl)
                        .placeholder(R.drawable.ic_image_holder)
                        .resize(78, 78)
                        .centerCrop()
                        .transform(new RoundedCornersTransformation(8, 1))
                        .into(hotelImage);
            }

            TextView priceText = view.findViewById(R.id.price);
            TextView currencyText = view.findViewById(R.id.currency);

            View root = view.findViewById(R.id.root);
            // A row can be booked only when it has a non-zero minimum fare and no warning;
            // otherwise it shows the full text and cannot be tapped.
            if (availableHotel.minFare != 0 && availableHotel.warning == null) {
                currencyText.setText(availableHotel.currencyCode);
                priceText.setText(Integer.toString(availableHotel.minFare));

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies the hotel's name, search index and coordinates into the shared
                        // hotelStay, then passes the stay, the hotel and the change flag to the
                        // room screen.
                        if (checkIn != null && checkOut != null) {
                            Intent intent = new Intent(SelectHotelActivity.this, SelectRoomActivity.class);
                            hotelStay.setName(availableHotel.hotelName);
                            hotelStay.setSearchIndex(availableHotel.searchIndex);
                            hotelStay.setLatitude(availableHotel.latitude);
                            hotelStay.setLongitude(availableHotel.longitude);
                            intent.putExtra("EXTRA_HOTEL_PARCELABLE", hotelStay);
                            intent.putExtra("EXTRA_HOTEL_AVAILABLE_PARCELABLE", availableHotel);
                            intent.putExtra("EXTRA_IS_CHANGE_HOTEL", isChangeHotel);
                            Timber.d("hotel click:%s", availableHotel.hotelName);  //Log that the user visit a room list

                            startActivity(intent);
                        } else {
                            DorleLia.showMessageToUser("Vennligst fyll ut start- og sluttdato", SelectHotelActivity.this);
                        }
                    }
                });

            } else {
                priceText.setText(R.string.select_hotel_full_text);
                currencyText.setText("");
                view.setFocusable(false);
                view.setClickable(false);
                // Clearing the listener matters because a reused row may still carry the click
                // listener of a bookable hotel.
                root.setOnClickListener(null);
            }

            View location = view.findViewById(R.id.location);
            // Opens the map centered on this hotel's coordinates.
            location.setOnClickListener(v -> MapScreenActivity.start(v.getContext(), availableHotel.latitude, availableHotel.longitude, null, false));

            // The toggle flags live on the AvailableHotel model, so they survive row reuse.
            // Turning one icon on turns the other two off, so at most one info text shows at a
            // time; turning it off only hides the text and restores its icon.
            fare.setOnClickListener((v) -> {
                availableHotel.showingAgreedFareText = !availableHotel.showingAgreedFareText;
                if (availableHotel.showingAgreedFareText) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.agreed_fare_1);
                    fare.setImageResource(R.drawable.ic_bh_close_selected);
                    favorite.setImageResource(R.drawable.ic_bh_heart_white);
                    availableHotel.showingFavoriteText = false;
                    sustainable.setImageResource(R.drawable.ic_bh_leaf_white);
                    availableHotel.showingSustainableText = false;

                } else {
                    infoText.setVisibility(View.GONE);
                    fare.setImageResource(R.drawable.ic_bh_agreed_white);

                }

            });

            // Same toggle as the fare icon, but for the recommended text; it clears the fare and
            // sustainable flags.
            favorite.setOnClickListener((v) -> {
                availableHotel.showingFavoriteText = !availableHotel.showingFavoriteText;
                if (availableHotel.showingFavoriteText) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.recommended);
                    favorite.setImageResource(R.drawable.ic_bh_close_selected);
                    fare.setImageResource(R.drawable.ic_bh_agreed_white);
                    availableHotel.showingAgreedFareText = false;
                    sustainable.setImageResource(R.drawable.ic_bh_leaf_white);
                    availableHotel.showingSustainableText = false;

                } else {
                    infoText.setVisibility(View.GONE);
                    favorite.setImageResource(R.drawable.ic_bh_heart_white);
                }

            });

            // Same toggle for the sustainable text; it clears the fare and favorite flags.
            sustainable.setOnClickListener((v) -> {
                availableHotel.showingSustainableText = !availableHotel.showingSustainableText;
                if (availableHotel.showingSustainableText) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.sustainable);
                    sustainable.setImageResource(R.drawable.ic_bh_close_selected);
                    fare.setImageResource(R.drawable.ic_bh_agreed_white);
                    availableHotel.showingAgreedFareText = false;
                    favorite.setImageResource(R.drawable.ic_bh_heart_white);
                    availableHotel.showingFavoriteText = false;
                } else {
                    infoText.setVisibility(View.GONE);
                    sustainable.setImageResource(R.drawable.ic_bh_leaf_white);
                }

            });

            return view;
        }

        private View.OnClickListener listCellListener(AvailableHotel availableHotel) {
            return v -> {

                if (checkIn != null && checkOut != null) {
                    Intent intent = new Intent(SelectHotelActivity.this, SelectRoomActivity.class);
                    hotelStay.setName(availableHotel.hotelName);
                    hotelStay.setSearchIndex(availableHotel.searchIndex);
                    hotelStay.setLatitude(availableHotel.latitude);
                    hotelStay.setLongitude(availableHotel.longitude);
                    intent.putExtra("EXTRA_HOTEL_PARCELABLE", hotelStay);
                    intent.putExtra("EXTRA_HOTEL_AVAILABLE_PARCELABLE", availableHotel);
                    intent.putExtra("EXTRA_IS_CHANGE_HOTEL", isChangeHotel);
                    startActivity(intent);
                } else {
                    DorleLia.showMessageToUser("Vennligst fyll ut start- og sluttdato", SelectHotelActivity.this);
                }
            };
        }
    }

    @Override
    public void onResume() {
        // Records a page view on every resume, with a path that depends on whether an existing
        // trip's hotel is being changed.
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this,isChangeHotel ? "TripList/Trip/ChangeHotel" : "/HotelSearch/SelectHotel" );
    }
}
