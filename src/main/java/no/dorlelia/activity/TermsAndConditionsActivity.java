/*
 * Asks the logged-in user to accept the terms of membership before continuing to a caller-supplied
 * intent. The accept button follows the checkbox state. Pressing it sends an acceptance request
 * for the current login ID and user ID. A successful response fetches the user again, stores its
 * tac in the local database, reloads DorleLia.USER from that database and launches the success
 * intent. Any failed or unsuccessful call shows a generic alert toast and leaves the user on this
 * screen.
 */
package no.dorlelia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.api.ABaseResponse;
import no.dorlelia.model.api.login.AUserResult;
import no.dorlelia.service.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsAndConditionsActivity extends BaseActivity {

    /**
     * Key for a Parcelable Intent that is started after a successful acceptance.
     */
    public final static String EXTRA_SUCCESS_INTENT = "EXTRA_SUCCESS_INTENT";

    private TextView underlinedText;
    private TextView membershipOfferText;
    private AppCompatButton abortButton;
    private AppCompatButton acceptButton;
    private AppCompatCheckBox checkBox;
    private Intent successIntent;
    private DatabaseHandler databaseHandler;
    private ApiService apiService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when no extras are passed; acceptance then succeeds without leaving the
            // screen.
            successIntent = bundle.getParcelable(EXTRA_SUCCESS_INTENT);
        }

        setupDependencies();
        findViewsById();
        setupViews();
    }

    private void setupDependencies() {
        apiService = DorleLia.getApiService();
        databaseHandler = DorleLia.getDatabaseHandler();
    }

    private void findViewsById() {
        underlinedText = findViewById(R.id.underlined_text);
        abortButton = findViewById(R.id.abort_button);
        acceptButton = findViewById(R.id.continue_button);
        checkBox = findViewById(R.id.accept_checkbox);
        membershipOfferText = findViewById(R.id.membership_offer_text);
    }

    private void setupViews() {
        underlinedText.setPaintFlags(underlinedText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        membershipOfferText.setPaintFlags(membershipOfferText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The button is enabled only while the box is ticked; validate checks the box again at
        // click time.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> acceptButton.setEnabled(isChecked));

        abortButton.setOnClickListener(v -> finish());
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(v -> {
            if (validate()) {
                sendTermsAcceptanceRequest();
            }
        });
    }

    private boolean validate() {
        return checkBox.isChecked();
    }

    /**
     * Public with a single View parameter, the form Android uses for click handlers named in
     * layout XML.
     */
    public void openMembershipOffers(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(getString(R.string.web_activity_bundle_id),
                getString(R.string.url_membership_offers));
        startActivity(intent);
    }

    public void openTermsOfMembership(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(getString(R.string.web_activity_bundle_id),
                getString(R.string.url_terms_of_membership));
        startActivity(intent);
    }

    /**
     * Starts the stored intent and closes this screen only when an intent was supplied; otherwise
     * nothing happens.
     */
    private void onSuccess() {
        if (successIntent != null) {
            startActivity(successIntent);
            finish();
        }
    }

    private void sendTermsAcceptanceRequest() {
        showProgressDialog();
        // Needs DorleLia.LOGINDETAIL and DorleLia.USER to be set, so a login must come first. A
        // successful response chains into updateTac.
        apiService.acceptTermsOfMembership(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser().getId())
                .enqueue(new Callback<ABaseResponse>() {
                    @Override
                    public void onResponse(Call<ABaseResponse> call, Response<ABaseResponse> response) {
                        hideProgressDialog();
                        if (response.isSuccessful()) {
                            updateTac();
                        } else {
                            Toast.makeText(TermsAndConditionsActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ABaseResponse> call, Throwable t) {
                        hideProgressDialog();
                        Toast.makeText(TermsAndConditionsActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateTac() {
        showProgressDialog();
        apiService.getUser(DorleLia.LOGINDETAIL.loginID)
                .enqueue(new Callback<AUserResult>() {
                    @Override
                    public void onResponse(Call<AUserResult> call, Response<AUserResult> response) {
                        hideProgressDialog();
                        if (response.isSuccessful()) {
                            // The tac is inserted before the user is read back by its number,
                            // because getUser reads from the database just updated.
                            databaseHandler.insertLoginTac(response.body().getTac());
                            DorleLia.USER = databaseHandler.getUser(response.body().getTac().getNo());
                            onSuccess();
                        } else {
                            Toast.makeText(TermsAndConditionsActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<AUserResult> call, Throwable t) {
                        hideProgressDialog();
                        Toast.makeText(TermsAndConditionsActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
