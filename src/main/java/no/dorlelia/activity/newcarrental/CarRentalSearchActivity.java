/*
 * Lets the user choose pickup and return date and time for a car rental, then lists the available
 * cars from a server search. onCreate reads the CarRentalDto from the intent, and initializeViews
 * turns its start and end values into startDateTime and endDateTime. If both are known, a search
 * runs at once. Otherwise, tapping a date field opens a chain of date and time dialogs, and only
 * an accepted return time re-runs the search. Results go to the inner adapter, which can show a
 * leading row of per-company errors; tapping a car opens the confirmation screen, and its info
 * icon loads the fare rules.
 */
package no.dorlelia.activity.newcarrental;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.FareDetailsActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.common.DateUtil;
import no.dorlelia.gui.BHSelectedBadgeView;
import no.dorlelia.gui.RecyclerViewDivider;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.api.car.ACarFare;
import no.dorlelia.model.api.car.ACarFareError;
import no.dorlelia.model.api.car.ACarFareResult;
import no.dorlelia.model.api.car.ACarFareRuleResult;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.model.dto.FareDetailsDto;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ModelConverter;
import no.dorlelia.service.RequestBuilder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CarRentalSearchActivity extends BaseActivity {

    /**
     * Intent extra key for the source type string; of its values, only "HotelStay" changes
     * behaviour on this screen.
     */
    public static final String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";
    /**
     * The DTO this screen was opened with. Its location code and coordinates feed every search,
     * and its GdsPNR, order number and coordinates are copied onto the car the user picks.
     */
    CarRentalDto carRentalDto;
    private RecyclerView recyclerView;
    /**
     * Pickup and return moments, shared by the dialogs, the listeners, the request and the row
     * click handler. They stay null until read from the DTO or defaulted by a dialog.
     */
    DateTime startDateTime, endDateTime;
    SimpleDateFormat displayDateFormatter;
    private TextView emptyListText;
    String sourceType;

    /**
     * Request formats. Time has no separator, so 9:05 is sent as "0905", and the date goes as
     * day.month.year.
     */
    DateTimeFormatter apiDateFormat, apiTimeFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_car_rental_activity);
        apiDateFormat = DateTimeFormat.forPattern("dd.MM.yyyy");
        apiTimeFormat = DateTimeFormat.forPattern("HHmm");
        emptyListText = findViewById(R.id.empty_list_text_car);
        emptyListText.setShadowLayer(0.1f, 0f, 0.6f, Color.WHITE);
        // The intent must carry extras holding this DTO, because the rest of the screen
        // dereferences carRentalDto without null checks.
        carRentalDto = getIntent().getExtras().getParcelable("EXTRA_CAR_RENTAL");
        sourceType = getIntent().getStringExtra(EXTRA_SOURCE_TYPE);
        // Must run before the check below, since it is what fills startDateTime and endDateTime
        // from the DTO.
        initializeViews();
        // Searches immediately only when the DTO supplied both times. Otherwise the list stays
        // empty until the user confirms a return time.
        if (startDateTime != null && endDateTime != null) {
            getAllAvailableCarRentalLocations();
        }
    }

    /**
     * Requests the cars available for the current pickup and return moments at the DTO's location,
     * and shows them in a fresh adapter. Both DateTimes must be non-null when called.
     */
    private void getAllAvailableCarRentalLocations() {
        showProgressDialog();
        Call<ACarFareResult> carsCall = RequestBuilder.prepareAvailableCarsCall(DorleLia.USER,
                DorleLia.LOGINDETAIL.loginID,
                startDateTime.toString(apiDateFormat),
                startDateTime.toString(apiTimeFormat),
                carRentalDto.getLocationCode(),
                endDateTime.toString(apiDateFormat),
                endDateTime.toString(apiTimeFormat),
                carRentalDto.getLatitude(),
                carRentalDto.getLongitude());
        carsCall.enqueue(new Callback<ACarFareResult>() {
            @Override
            public void onResponse(Call<ACarFareResult> call, Response<ACarFareResult> response) {

                // Hidden first so the progress dialog closes on every outcome of a completed
                // response.
                hideProgressDialog();

                if (response.isSuccessful()) {

                    // Each fare is converted to a CarRentalDto; a null fare list is handled like
                    // an empty one.
                    List<CarRentalDto> responses = new ArrayList<>();
                    List<ACarFare> carFareResponse = response.body().getCarFareResponse();
                    if (carFareResponse != null) {
                        for (ACarFare carFare : carFareResponse) {
                            responses.add(ModelConverter.convertCarFare(carFare));
                        }
                    }

                    // With no cars, only the empty text is shown and a page view recorded. No
                    // adapter is set, so any fare errors in the body are not displayed.
                    if (responses.size() == 0) {
                        emptyListText.setVisibility(View.VISIBLE);
                        FirebaseAnalyticsHandler.trackPageview(CarRentalSearchActivity.this, "/CarSearch/SelectCar");
                        return;
                    }

                    emptyListText.setVisibility(View.GONE);

                    // The errors travel with the cars so the adapter can put them in a heading
                    // row.
                    setListAdapter(responses, response.body().getCarFareErrors());
                } else {
                    // A non-success HTTP status gets the same network message as a transport
                    // failure.
                    DorleLia.showMessageToUser(getString(R.string.no_network_message), CarRentalSearchActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ACarFareResult> call, Throwable t) {
                hideProgressDialog();
                Timber.e(t);
                DorleLia.showMessageToUser(getString(R.string.no_network_message), CarRentalSearchActivity.this);
            }
        });
    }

    /**
     * Called after setContentView installs the layout; hides the up arrow once the action bar
     * exists.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void initializeViews() {
        // Display format, so a pickup at eight shows as "dd.MM.yyyy 08:00".
        displayDateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        Timber.d(
                "initializeViews startDate:%s, endDate:%s, sourceType:%s",
                carRentalDto.getStartDateTime(),
                carRentalDto.getEndDateTime(),
                sourceType);

        // Values the DTO leaves null keep the DateTimes null, which later makes the dialogs choose
        // defaults.
        if (carRentalDto.getStartDateTime() != null) {
            startDateTime = new DateTime(carRentalDto.getStartDateTime());
        }

        if (carRentalDto.getEndDateTime() != null) {
            endDateTime = new DateTime(carRentalDto.getEndDateTime());
        }

        // For a hotel stay the dates are kept, but pickup is forced to 08:00 and return to 15:00.
        // This path needs both DTO values to be present.
        if (sourceType != null && sourceType.equals("HotelStay")) {
            startDateTime = startDateTime.withHourOfDay(8).withMinuteOfHour(0);
            endDateTime = endDateTime.withHourOfDay(15).withMinuteOfHour(0);
        }

        setProgressHeaderLayout();

        RelativeLayout fromDateLayout = findViewById(R.id.select_carrental_from_date);
        RelativeLayout toDateLayout = findViewById(R.id.select_carrental_to_date);

        // Both fields start with the "choose" placeholder in the deactivated colour. setFromDate
        // and setToDate replace it when a time is known.
        TextView fromDateText = fromDateLayout.findViewById(R.id.date_text);
        fromDateText.setText(R.string.newflight_button_choose);
        fromDateText.setTextColor(getResources().getColor(R.color.header_text_deactivated));
        TextView toDateText = toDateLayout.findViewById(R.id.date_text);
        toDateText.setText(R.string.newflight_button_choose);
        toDateText.setTextColor(getResources().getColor(R.color.header_text_deactivated));
        fromDateLayout.setOnClickListener(fromDateListener);
        toDateLayout.setOnClickListener(toDateListener);

        TextView toDayText = toDateLayout.findViewById(R.id.day_text);
        // Without a GdsPNR, the return field's day label reads the plain "to" string. setToDate
        // overwrites it when endDateTime is set.
        if (TextUtils.isEmpty(carRentalDto.getGdsPNR())) {
            toDayText.setText(getString(R.string.to));
        }
        // setFromDate already ends by calling setToDate, so the return field is filled twice here
        // with the same result.
        setFromDate();
        setToDate();

        recyclerView = findViewById(R.id.carrental_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, R.drawable.recycler_view_divider));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format(getString(R.string.select_carrental_header_text), ""));
        }
    }

    /**
     * A new booking, with an empty GdsPNR, shows three steps with the second one active (index 1).
     * Otherwise two steps are shown with the first active.
     */
    private void setProgressHeaderLayout() {

        StepHeaderView progressHeader = findViewById(R.id.step_header);
        int activeStep = 1;
        if (TextUtils.isEmpty(carRentalDto.getGdsPNR())) {
             progressHeader.setup(new int[] {
                     R.string.select_carrental_progress_header,
                     R.string.select_carrental_progress_header_1,
                     R.string.select_carrental_progress_header_3}, activeStep);
         } else {
            progressHeader.setup(new int[] {
                    R.string.select_carrental_header_1,
                    R.string.select_car_header_2}, 0);
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, "/CarSearch/SelectDates");
    }

    /**
     * Dialog ids used on this screen are 0 for pickup date, 1 for return date, 2 for pickup time
     * and 3 for return time.
     */
    private final View.OnClickListener fromDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerDialog(0);
        }
    };
    /**
     * Picking a pickup date opens the pickup time dialog straight away, so date and time form one
     * chain.
     */
    private final DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The DatePicker month is zero-based and Joda's is one-based: month 0 becomes January,
            // 1. The time of day is kept.
            startDateTime = startDateTime.withDate(year, monthOfYear + 1, dayOfMonth);
            setFromDate();
            showDatePickerDialog(2);
        }
    };

    private final View.OnClickListener toDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerDialog(1);
        }
    };

    private final DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The new return date is not displayed yet. The time dialog follows, and only its
            // listener refreshes the field.
            endDateTime = endDateTime.withDate(year, monthOfYear + 1, dayOfMonth);
            showDatePickerDialog(3);
        }
    };

    private final TimePickerDialog.OnTimeSetListener fromTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Updates the pickup time and its display only; no search is started from here.
            startDateTime = startDateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);
            setFromDate();
        }
    };
    private final TimePickerDialog.OnTimeSetListener toTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Builds a candidate end and leaves endDateTime untouched until it passes the check
            // below.
            DateTime selectedEndDateTime = endDateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);

            // The end time is only kept when it lies after the start time
            if (startDateTime != null && !selectedEndDateTime.isAfter(startDateTime)) {
                // isAfter is strict, so a return equal to pickup is rejected too. For example,
                // pickup at 08:00 and return at 08:00 on the same day shows the error dialog.
                MessagingService.showSimpleMessageDialog(CarRentalSearchActivity.this, getString(R.string.error_key), getString(R.string.select_hotel_datepicker_error_text));
            } else {
                endDateTime = selectedEndDateTime;
                setToDate();
                // Only an accepted return time triggers a new search.
                getAllAvailableCarRentalLocations();
            }
        }
    };

    /**
     * Writes the weekday label and formatted date for pickup when known, then always refreshes the
     * return field as well.
     */
    private void setFromDate() {
        if (startDateTime != null) {
            TextView fromDayText = findViewById(R.id.select_carrental_from_date).findViewById(R.id.day_text);
            // The weekday text comes from DateUtil using the "EEEE" pattern on the pickup date.
            fromDayText.setText(String.format(getString(R.string.select_hotel_date_from), DateUtil.getStringFromDate(startDateTime.toDate(), "EEEE", this)));

            TextView fromDateText = findViewById(R.id.select_carrental_from_date).findViewById(R.id.date_text);
            fromDateText.setTextColor(getResources().getColor(R.color.berg_hansen_blue));
            fromDateText.setText(displayDateFormatter.format(startDateTime.toDate()));
        }
        setToDate();
    }

    private void setToDate() {
        if (endDateTime != null) {
            TextView toDayText = findViewById(R.id.select_carrental_to_date).findViewById(R.id.day_text);
            toDayText.setText(String.format(getString(R.string.select_hotel_date_to), DateUtil.getStringFromDate(endDateTime.toDate(), "EEEE", this)));

            TextView toDateText = findViewById(R.id.select_carrental_to_date).findViewById(R.id.date_text);
            toDateText.setTextColor(getResources().getColor(R.color.berg_hansen_blue));
            toDateText.setText(displayDateFormatter.format(endDateTime.toDate()));
        }
    }

    /**
     * Each search result gets a new adapter rather than updating the old one.
     */
    private void setListAdapter(List<CarRentalDto> availableCarRentals, List<ACarFareError> errors) {
        CarRentalSearchAdapter adapter = new CarRentalSearchAdapter(availableCarRentals, errors);
        recyclerView.setAdapter(adapter);
    }

    /**
     * showDialog is the framework's managed-dialog call. The first call for an id goes through
     * onCreateDialog, and the activity keeps that dialog for later calls with the same id.
     */
    private void showDatePickerDialog(int dialogId) {
        showDialog(dialogId);
    }

    /**
     * Builds the dialog for an id; any id other than 0, 1 or 2 gets the return time dialog.
     * Missing times are defaulted here before a picker reads them.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        TextView dialogTitle = new TextView(this);
        dialogTitle.setTextSize(20);
        dialogTitle.setPadding(15, 5, 5, 5);
        if (id == 0) {
            if (startDateTime == null) {
                // With no pickup yet, the default is tomorrow at 08:00. Seconds and milliseconds
                // come from now, because only the hour and minute are replaced.
                startDateTime = DateTime.now().plusDays(1).withHourOfDay(8).withMinuteOfHour(0);
            }
            dialog = new DatePickerDialog(this, R.style.DialogTheme, fromDateSetListener,
                    startDateTime.getYear(), startDateTime.getMonthOfYear() - 1, startDateTime.getDayOfMonth());
            dialogTitle.setText(R.string.select_hotel_datepicker_title);
        } else if (id == 1) {
            if (endDateTime == null) {
                if (startDateTime != null) {
                    // The return time defaults to 15:00 on the pickup day when a pickup exists, or
                    // else to 15:00 tomorrow.
                    endDateTime = startDateTime.withHourOfDay(15).withMinuteOfHour(0);
                } else {
                    endDateTime = DateTime.now().plusDays(1).withHourOfDay(15).withMinuteOfHour(0);
                }
            }
            dialogTitle.setText(R.string.select_hotel_datepicker_title);
            dialog = new DatePickerDialog(this, R.style.DialogTheme, toDateSetListener,
                    endDateTime.getYear(), endDateTime.getMonthOfYear() - 1, endDateTime.getDayOfMonth());
        } else if (id == 2) {
            dialogTitle.setText(R.string.select_hotel_timepicker_title);
            // The last argument selects a 24-hour clock. startDateTime is set here, because this
            // id only opens after a pickup date was chosen.
            dialog = new TimePickerDialog(this, R.style.DialogTheme, fromTimeSetListener, startDateTime.getHourOfDay(), startDateTime.getMinuteOfHour(), true);
        } else {
            dialogTitle.setText(R.string.select_hotel_timepicker_title);
            dialog = new TimePickerDialog(this, R.style.DialogTheme, toTimeSetListener, endDateTime.getHourOfDay(), endDateTime.getMinuteOfHour(), true);
        }

        dialog.setCustomTitle(dialogTitle);
        return dialog;
    }

    /**
     * Fetches fare rules for one car using its fare's search value. It opens the details screen
     * only when the body has both a rule response and a rules list; any other outcome shows a
     * short toast.
     */
    private void loadAndShowCarFareRules(final CarRentalDto carRentalDto) {
        showProgressDialog();

        Call<ACarFareRuleResult> carFareRule = RequestBuilder.prepareCarFareRulesCall(
                DorleLia.USER,
                DorleLia.LOGINDETAIL.loginID,
                carRentalDto.getCarFare().getSearch());
        carFareRule.enqueue(new Callback<ACarFareRuleResult>() {
            @Override
            public void onResponse(Call<ACarFareRuleResult> call, Response<ACarFareRuleResult> response) {
                hideProgressDialog();
                if (response.isSuccessful() &&
                        response.body().getCarFareRuleResponse() != null &&
                        response.body().getCarFareRuleResponse().getFareRules() != null) {
                    // Rule data is turned into detail rows and sent under "EXTRA_DETAILS".
                    ArrayList<FareDetailsDto> fareDetails =
                            FareDetailsActivity.prepareCarDetails(
                                    CarRentalSearchActivity.this,
                                    carRentalDto,
                                    response.body().getCarFareRuleResponse().getFareRules());

                    Intent intent = new Intent(CarRentalSearchActivity.this, FareDetailsActivity.class);
                    intent.putExtra("EXTRA_DETAILS", fareDetails);
                    startActivity(intent);
                } else {
                    Toast.makeText(CarRentalSearchActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ACarFareRuleResult> call, Throwable t) {
                hideProgressDialog();
                Timber.e(t);
                Toast.makeText(CarRentalSearchActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Lists cars, plus one leading error row whenever the error list is non-empty.
     */
    private class CarRentalSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<CarRentalDto> availableCarRentals;
        private final List<ACarFareError> errors;
        private final int ITEM_TYPE_ERROR_SECTION = 0;
        private final int ITEM_TYPE_NORMAL = 1;

        public CarRentalSearchAdapter(List<CarRentalDto> availableCarRentals, List<ACarFareError> errors) {
            this.availableCarRentals = availableCarRentals;
            this.errors = errors;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Click listeners are attached once per created holder. They read the row's DTO from
            // the view tag set in onBindViewHolder, so a recycled holder acts on the row it
            // currently shows.
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(CarRentalSearchActivity.this).inflate(R.layout.item_car_rental_search, parent, false));

                    holder.container.setOnClickListener(view -> {
                        final CarRentalDto carRentalDto = (CarRentalDto) view.getTag();
                        // Both times must be set. An end strictly before the start is rejected,
                        // while equal times pass here, unlike in the return time listener.
                        if (endDateTime != null && startDateTime != null) {
                            if (endDateTime.isBefore(startDateTime)) {
                                MessagingService.showSimpleMessageDialog(CarRentalSearchActivity.this, getString(R.string.error_key), getString(R.string.select_hotel_datepicker_error_text));
                            } else {
                                Intent intent = new Intent(CarRentalSearchActivity.this, NewCarRentalConfirmActivity.class);
                                // These fields are copied from the DTO this screen was opened
                                // with, so the confirmation screen receives them together with the
                                // chosen car.
                                carRentalDto.setGdsPNR(CarRentalSearchActivity.this.carRentalDto.getGdsPNR());
                                carRentalDto.setOrderNo(CarRentalSearchActivity.this.carRentalDto.getOrderNo());
                                carRentalDto.setLatitude(CarRentalSearchActivity.this.carRentalDto.getLatitude());
                                carRentalDto.setLongitude(CarRentalSearchActivity.this.carRentalDto.getLongitude());
                                intent.putExtra("EXTRA_CAR_RENTAL", carRentalDto);
                                startActivity(intent);
                            }

                        } else {
                            DorleLia.showMessageToUser(getString(R.string.select_hotel_date_missing_error_text), CarRentalSearchActivity.this);
                        }
                    });

                    holder.infoIcon.setOnClickListener(view -> {
                        loadAndShowCarFareRules((CarRentalDto) view.getTag());
                    });
                    return holder;
                case ITEM_TYPE_ERROR_SECTION:
                    return new ErrorSectionViewHolder(LayoutInflater.from(CarRentalSearchActivity.this).inflate(R.layout.error_section_item, parent, false));
                default:
                    // Not reached, since getItemViewType only returns the two types above.
                    return null;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 becomes the error row, and only when errors exist.
            if (errors != null && errors.size() > 0 && position == 0) {
                return ITEM_TYPE_ERROR_SECTION;
            } else {
                return ITEM_TYPE_NORMAL;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case ITEM_TYPE_NORMAL:
                    // The error section, when shown, takes the first row
                    int correctedPosition = getItemCount() > availableCarRentals.size() ? position -1 : position;
                    final CarRentalDto carRental = availableCarRentals.get(correctedPosition);
                    ItemViewHolder itemHolder = (ItemViewHolder) holder;
                    itemHolder.container.setTag(carRental);
                    itemHolder.infoIcon.setTag(carRental);

                    itemHolder.badgeView.setVisibility(carRental.isBHCar() ? View.VISIBLE : View.GONE);
                    itemHolder.agreedFare.setVisibility(carRental.isAgreedFare() ? View.VISIBLE : View.GONE);
                    itemHolder.title.setText(carRental.getCarClassAndModel());
                    itemHolder.carDescription.setText(carRental.getCarDescription());
                    itemHolder.pickUpAddress.setText(carRental.getPickUpLocation());
                    itemHolder.dropOffAddress.setText(carRental.getDropOffLocation());

                    // Prints the currency and the whole-number price with a space, e.g. "EUR" and
                    // 1250 give "EUR 1250".
                    itemHolder.price.setText(String.format(Locale.getDefault(), "%s %d", carRental.getCurrency(), carRental.getPrice()));

                    // The shared ImageLoader loads the URL into the view asynchronously.
                    ImageLoader.getInstance().displayImage(carRental.getCarImageUrl(), itemHolder.carImage);
                    itemHolder.companyImage.setImageResource(carRental.getCarCompanyImageRes());
                    break;
                case ITEM_TYPE_ERROR_SECTION:
                    ErrorSectionViewHolder sectionHolder = (ErrorSectionViewHolder) holder;
                    sectionHolder.textView.setText(getStyledErrorMessage(errors));
                    break;


            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the error section when there are errors; a null list counts as
            // none.
            return errors != null && errors.size() > 0 ? availableCarRentals.size() + 1 : availableCarRentals.size();
        }

        /**
         * Joins errors that have a company into "name: text" lines, with the name in bold; errors
         * without a company are skipped. For example, two errors from chains A and B give "A:
         * x\nB: y", with no newline after the entry at the last index.
         */
        private SpannableStringBuilder getStyledErrorMessage(List<ACarFareError> errors) {
            SpannableStringBuilder errorMessage = new SpannableStringBuilder();
            for (ACarFareError err : errors) {
                if (err.getCarFareErrorCompany() != null) {
                    SpannableString errMessage = new SpannableString(String.format(Locale.getDefault(), errors.indexOf(err) == errors.size() -1 ? "%s: %s" : "%s: %s\n", err.getCarFareErrorCompany().getChain().getName(), err.getCarFareErrorCompany().getErrorText()));
                    // The bold span covers exactly the chain name's characters, ending before the
                    // colon.
                    errMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, err.getCarFareErrorCompany().getChain().getName().length(), 0);
                    errorMessage.append(errMessage);
                }
            }
            return errorMessage;
        }

        /**
         * Holder for the single error row, which fills its text view with the styled message.
         */
        class ErrorSectionViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public ErrorSectionViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.error_section);
            }
        }

        /**
         * Holder for one car row. The container and info icon carry the row's DTO as their tag.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            ConstraintLayout container;
            ImageView infoIcon, carImage, companyImage, agreedFare;
            TextView title, price, carDescription, pickUpAddress, dropOffAddress;
            BHSelectedBadgeView badgeView;

            public ItemViewHolder(View itemView) {

                super(itemView);

                container = itemView.findViewById(R.id.container);
                title = itemView.findViewById(R.id.title_text_view);
                badgeView = itemView.findViewById(R.id.bh_badge_view);
                agreedFare = itemView.findViewById(R.id.agreed_fare_text_view);
                price = itemView.findViewById(R.id.price_text_view);
                carDescription = itemView.findViewById(R.id.description_text_view);
                pickUpAddress = itemView.findViewById(R.id.pickup_address);
                dropOffAddress = itemView.findViewById(R.id.dropoff_address);
                infoIcon = itemView.findViewById(R.id.info_image_view);
                carImage = itemView.findViewById(R.id.car_image_view);
                companyImage = itemView.findViewById(R.id.car_company_image_view);
            }
        }
    }
}
