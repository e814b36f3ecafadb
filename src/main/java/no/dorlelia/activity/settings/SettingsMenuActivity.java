package no.dorlelia.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.service.ProfileEditorService;

import timber.log.Timber;

/**
 * Settings hub, opened from the person header of the trip list (request code 10005). It opens the
 * profile edit transaction that the settings screens read, and commits it when the user leaves.
 * Leaving with the changes saved gives RESULT_OK, so the trip list reloads the user.
 */
public class SettingsMenuActivity extends BaseActivity {

    private ProfileEditorService profileEditorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_menu_activity);

        profileEditorService = DorleLia.getProfileEditorService();
        profileEditorService.startNewTransaction(DorleLia.USER.getUser());

        findViewById(R.id.settings_menu_personal).setOnClickListener(v -> {
            FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.MENU_PROFILE);
            startActivity(new Intent(this, PersonalSettingsActivity.class));
        });
        findViewById(R.id.settings_menu_preferences).setOnClickListener(v -> startActivity(new Intent(this, PreferencesActivity.class)));
        findViewById(R.id.settings_menu_bonus_cards).setOnClickListener(v -> startActivity(new Intent(this, BonusCardActivity.class)));
        findViewById(R.id.settings_menu_credit_card).setOnClickListener(v -> startActivity(new Intent(this, NewCreditCardActivity.class)));
        findViewById(R.id.settings_menu_notifications).setOnClickListener(v -> {
            FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.MENU_PROFILE_PUSH);
            startActivity(new Intent(this, NotificationsActivity.class));
        });
        findViewById(R.id.settings_menu_calendar).setOnClickListener(v -> startActivity(new Intent(this, CalendarSettingActivity.class)));
        findViewById(R.id.settings_menu_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, FirebaseAnalyticsHandler.MENU);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    /**
     * The card screens commit their own changes and open a new transaction; what is left open here
     * (profile, preferences) is sent only when something was changed.
     */
    private void saveAndFinish() {
        if (profileEditorService.getProfileEditDto() != null && profileEditorService.getProfileEditDto().isChangesMade()) {
            showProgressDialog();
            profileEditorService.commitUpdate(new ProfileEditorService.Callback() {
                @Override
                public void onSuccess() {
                    hideProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String errorMsg) {
                    hideProgressDialog();
                    // The changes are dropped; the server's text when it sent one.
                    profileEditorService.cancel();
                    DorleLia.showMessageToUser(errorMsg != null ? errorMsg : getString(R.string.dialog_alert_text), SettingsMenuActivity.this);
                    finish();
                }
            });
        } else {
            profileEditorService.cancel();
            setResult(RESULT_OK);
            finish();
        }
    }
}
