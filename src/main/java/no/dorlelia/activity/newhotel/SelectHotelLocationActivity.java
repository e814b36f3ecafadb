/*
 * Lets the user type a place name and pick a hotel destination from the search results. Each text
 * change that trims to three or more characters sends a destination search through ApiService. The
 * response is turned into section items labelled by destination type, sorted, and bound to the
 * RecyclerView through a new DestinationsAdapter. Shorter text hides and empties the list. Tapping
 * a result builds a HotelStay from the chosen destination and the single-room radio button, then
 * hands it to SelectHotelActivity.
 */
package no.dorlelia.activity.newhotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.common.DestinationSearchType;
import no.dorlelia.gui.DestinationsAdapter;
import no.dorlelia.gui.SectionItem;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.User;
import no.dorlelia.model.api.ADestinationResult;
import no.dorlelia.model.api.general.ADestination;
import no.dorlelia.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SelectHotelLocationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Read only when a result is tapped, so the room type follows the button state at that moment,
     * not at search time.
     */
    private RadioButton checkBoxSingleRoom;
    private EditText editText;
    private LinearLayout listHeader;
    /**
     * Inline progress indicator for the input. It is made visible when a search starts and hidden
     * again by both the response and failure callbacks.
     */
    private ProgressBar editTextSpinner;

    private ApiService apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hotel_location_activity);

        // Fetched before the listeners are attached, because the first qualifying keystroke calls
        // searchDestinations, which uses it.
        apiService = DorleLia.getApiService();

        initViews();
        initListeners();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editText = findViewById(R.id.location_inputfield);
        checkBoxSingleRoom = findViewById(R.id.singleRoom);
        listHeader = findViewById(R.id.list_header);
        editTextSpinner = findViewById(R.id.edittextspinner);
        editTextSpinner.setVisibility(View.GONE);
        setProgressHeader();
    }

    private void setProgressHeader() {
        StepHeaderView progressHeader = findViewById(R.id.step_header);
        // Four step titles, with index 0 marking this screen as the first step.
        progressHeader.setup(new int[]{R.string.select_hotel_progress_header,
                R.string.select_hotel_progress_header_1,
                R.string.select_hotel_progress_header_2,
                R.string.select_hotel_progress_header_3
        }, 0);

    }

    private void initListeners() {
        editText.addTextChangedListener(textWatcher);
    }

    private void searchDestinations(String text) {

        // Without a logged-in user no request is sent and the list keeps its current content.
        if (DorleLia.USER == null) return;

        User user = DorleLia.USER.getUser();

        // The request is asynchronous. Retrofit on Android delivers the callbacks below on the
        // main thread, so they can touch views directly.
        apiService.getDestinations(
                DorleLia.LOGINDETAIL.loginID,
                user.getConfigCode(),
                user.getPolicyCode(),
                text,
                DestinationSearchType.Hotel.getCode()
        ).enqueue(new Callback<ADestinationResult>() {
            @Override
            public void onResponse(@NonNull Call<ADestinationResult> call, @NonNull Response<ADestinationResult> response) {
                // On success the header is shown even when the destinations list is null; in that
                // case the adapter is left unchanged.
                if (response.isSuccessful()) {
                    listHeader.setVisibility(View.VISIBLE);
                    if (response.body().getDestinations() != null) {
                        List<SectionItem<ADestination>> list = new ArrayList<>();
                        for (ADestination item : response.body().getDestinations()) {
                            // The section label is the localized text of the item's destination
                            // type.
                            list.add(new SectionItem<>(getString(item.getDestinationType().getTextRes()), item));
                        }
                        // Ignore results that arrive after the search text was cleared
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            setListAdapter(list);
                        }
                    }
                } else {
                    DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), SelectHotelLocationActivity.this);
                }
                // Runs for both successful and unsuccessful responses.
                editTextSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ADestinationResult> call, Throwable t) {
                DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), SelectHotelLocationActivity.this);
                editTextSpinner.setVisibility(View.GONE);
            }
        });
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String destCityName = s.toString().trim();
            // Example: "  Os " trims to "Os" (length 2) and clears the list, while "Osl" (length
            // 3) starts a search.
            if (destCityName.length() > 2) {
                recyclerView.setVisibility(View.VISIBLE);
                editTextSpinner.setVisibility(View.VISIBLE);
                searchDestinations(destCityName);
            } else {
                recyclerView.setVisibility(View.GONE);
                // An empty list replaces the adapter so stale results disappear. Together with the
                // GONE visibility, this makes the check in onResponse drop responses that arrive
                // late.
                setListAdapter(new ArrayList<>());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    private void setListAdapter(List<SectionItem<ADestination>> items) {
        // Sorts the caller's list in place by destination type ordinal. Collections.sort is
        // stable, so items of the same type keep the order the API returned.
        Collections.sort(items, new Comparator<SectionItem<ADestination>>() {
            @Override
            public int compare(SectionItem<ADestination> lhs, SectionItem<ADestination> rhs) {
                return lhs.getOriginalItem().getDestinationType().ordinal() - rhs.getOriginalItem().getDestinationType().ordinal();
            }
        });
        // A new adapter is built on every update. Each tap reads the tapped destination and the
        // radio button's current state.
        DestinationsAdapter adapter = new DestinationsAdapter(items, this, item -> {
            HotelStay hotelStay = new HotelStay();
            hotelStay.setCityCode(item.getDestCode());
            hotelStay.setCityName(item.getDestName());
            hotelStay.setLatitude(item.getLatitude());
            hotelStay.setLongitude(item.getLongitude());
            // "1" when the single-room button is checked, otherwise "2".
            hotelStay.setRoomTypeCode(checkBoxSingleRoom.isChecked() ? "1" : "2");
            Intent intent = new Intent(SelectHotelLocationActivity.this, SelectHotelActivity.class);
            intent.putExtra("EXTRA_HOTEL_PARCELABLE", hotelStay);
            SelectHotelLocationActivity.this.startActivity(intent);
        });

        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onContentChanged() {
        // setContentView triggers this callback; the up arrow is hidden on this screen.
        super.onContentChanged();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from SelectHotelActivity.
        FirebaseAnalyticsHandler.trackPageview(this, "/HotelSearch/SelectLocation");
    }
}
