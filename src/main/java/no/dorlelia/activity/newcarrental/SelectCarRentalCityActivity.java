/*
 * Lets the user type a place name and search the server for car-rental destinations once more than
 * two characters are entered, listing the results grouped by destination type. Each qualifying
 * keystroke starts an asynchronous request from the TextWatcher. The callback wraps the results in
 * SectionItems, sorts them and installs a new adapter. Tapping a row copies the destination into a
 * CarRentalDto and opens CarRentalSearchActivity. Views must be looked up before the watcher is
 * attached, because the watcher and the callback both use them.
 */
package no.dorlelia.activity.newcarrental;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.common.DestinationSearchType;
import no.dorlelia.gui.DestinationsAdapter;
import no.dorlelia.gui.SectionItem;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.User;
import no.dorlelia.model.api.ADestinationResult;
import no.dorlelia.model.api.general.ADestination;
import no.dorlelia.model.dto.CarRentalDto;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class SelectCarRentalCityActivity extends BaseActivity implements DestinationsAdapter.OnItemClickListener {

    private EditText editText;
    private LinearLayout listHeader;
    private ProgressBar editTextSpinner;
    private RecyclerView recyclerView;
    private DestinationsAdapter listAdapter;

    /**
     * Only onTextChanged does work; the other two callbacks exist only to satisfy the interface.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String searchText = s.toString();
            // For example, "Osl" (length 3) starts a search, while "Os" does nothing and leaves
            // the previous list on screen.
            if (searchText.length() > 2) {
                //at least three chars entered. start searching

                //show spinner
                editTextSpinner.setVisibility(View.VISIBLE);

                searchDestinations(searchText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_car_location_activity);

        initViews();
        initListeners();
    }

    /**
     * Runs before initListeners, so every field the watcher uses is set. The spinner starts hidden
     * until the first search.
     */
    private void initViews() {
        editText = findViewById(R.id.location_inputfield);
        listHeader = findViewById(R.id.list_header);

        editTextSpinner = findViewById(R.id.edittextspinner);
        editTextSpinner.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setProgressHeader();
    }

    private void searchDestinations(String searchWords) {
        // With no user session in DorleLia.USER, no request is sent.
        if (DorleLia.USER == null) {
            return;
        }
        User userData = DorleLia.USER.getUser();

        // The query combines the login id, the user's config and policy codes, the typed text and
        // the car-rental search type code.
        Call<ADestinationResult> call = DorleLia.getApiService().getDestinations(DorleLia.LOGINDETAIL.loginID,
                userData.getConfigCode(),
                userData.getPolicyCode(),
                searchWords,
                DestinationSearchType.CarRental.getCode());

        call.enqueue(new retrofit2.Callback<ADestinationResult>() {

            @Override
            public void onResponse(Call<ADestinationResult> call, Response<ADestinationResult> response) {
                // Any successful response shows the list header. If the destination list is null,
                // the previous adapter stays in place.
                if (response.isSuccessful()) {
                    listHeader.setVisibility(View.VISIBLE);
                    // result IS OK
                    if (response.body().getDestinations() != null) {
                        List<SectionItem<ADestination>> adapterItems = new ArrayList<>();
                        for (ADestination destination : response.body().getDestinations()) {
                            // Each item's title is the localized text for its destination type.
                            String title = getString(destination.getDestinationType().getTextRes());
                            SectionItem<ADestination> item = new SectionItem<>(title, destination);
                            adapterItems.add(item);
                        }
                        // Sorts by destination type ordinal in ascending order, so entries of the
                        // same type sit next to each other. Collections.sort is stable, so the
                        // server's order is kept within each type.
                        Collections.sort(adapterItems,
                                (item1, item2) -> item1.getOriginalItem().getDestinationType().ordinal() - item2.getOriginalItem().getDestinationType().ordinal());

                        // A fresh adapter is built for every response, with this activity as its
                        // click listener.
                        listAdapter = new DestinationsAdapter(adapterItems, SelectCarRentalCityActivity.this, SelectCarRentalCityActivity.this);
                        recyclerView.setAdapter(listAdapter);
                    }
                } else {
                    // Error in result
                    DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), SelectCarRentalCityActivity.this);
                }
                // Hides the spinner after both the success and the error branch. onFailure does
                // the same for network errors.
                editTextSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ADestinationResult> call, Throwable e) {
                DorleLia.showMessageToUser(getString(R.string.dialog_alert_text), SelectCarRentalCityActivity.this);
                editTextSpinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the up arrow once the layout is set.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setProgressHeader() {
        StepHeaderView stepHeaderView = findViewById(R.id.step_header);
        // Shows three step labels with index 0, the first step, as the current one.
        stepHeaderView.setup(new int[]{
                R.string.select_carrental_progress_header,
                R.string.select_carrental_progress_header_1,
                R.string.select_carrental_progress_header_3
        }, 0);
    }

    private void initListeners() {
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onItemClicked(ADestination dest) {
        CarRentalDto dto = new CarRentalDto();
        dto.setLocationCode(dest.getDestCode());
        dto.setLocationName(dest.getDestName());
        dto.setLatitude(dest.getLatitude());
        dto.setLongitude(dest.getLongitude());

        Intent i = new Intent(SelectCarRentalCityActivity.this, CarRentalSearchActivity.class);
        i.putExtra("EXTRA_CAR_RENTAL", dto);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page view on every resume, including when the user comes back from the
        // search screen.
        FirebaseAnalyticsHandler.trackPageview(SelectCarRentalCityActivity.this, "/CarSearch/SelectCity");
    }
}
