/*
 * Shows a push-notification settings screen with one master switch and six category switches, all
 * set from saved booleans and kept in step with registrations made through BHNotificationService.
 * updateUI loads the switch states with listeners detached, then reattaches them. A category
 * toggle goes through registerPushSettings, which either registers the checked subset or flips the
 * master switch in code. The master listener reads canChangeSettings and keyChecked to tell a user
 * tap from such an in-code flip, and resets the flag once done.
 */
package no.dorlelia.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.databinding.NotificationsSettingsActivityBinding;
import no.dorlelia.service.BHNotificationService;
import no.dorlelia.service.SettingsService;

import timber.log.Timber;

public class NotificationsActivity extends BaseActivity {

    private NotificationsSettingsActivityBinding binding;
    private SettingsService settingsService;
    /**
     * Set once in onCreate from the settings user record and exposed to the layout's view model
     * through the getters below; the switch listeners never change them.
     */
    private final ObservableBoolean notificationsEnabled = new ObservableBoolean();
    private final ObservableBoolean flightDelays = new ObservableBoolean();
    private final ObservableBoolean departureGates= new ObservableBoolean();
    private TextView textviewInfo;
    private SwitchCompat switchNotification, delaySwitch, gateSwitch, baggageSwitch, checkInSwitch,cancelSwitch,isosSwitch;
    private View progressLayout, touchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.notifications_settings_activity);
        binding.setViewModel(this);

        settingsService = DorleLia.getSettingsService();
        // The service is opened for the user before getUser is read on the next lines.
        settingsService.open(DorleLia.USER);



        notificationsEnabled.set(settingsService.getUser().isNotificationsEnabled());
        departureGates.set(settingsService.getUser().isNotificationsDepartureGates());
        flightDelays.set(settingsService.getUser().isNotificationsFlightDelays());

        textviewInfo = findViewById(R.id.textNotificationInfo);
        switchNotification = findViewById(R.id.on_off_switch);
        delaySwitch = findViewById(R.id.delaySwitch);
        gateSwitch = findViewById(R.id.gateSwitch);
        baggageSwitch = findViewById(R.id.baggageSwitch);
        checkInSwitch = findViewById(R.id.checkInSwitch);
        cancelSwitch = findViewById(R.id.cancelSwitch);
        isosSwitch = findViewById(R.id.isosSwitch);
        progressLayout = findViewById(R.id.progressLayout);
        touchLayout = findViewById(R.id.touchLayout);
        this.updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only on first creation.
        FirebaseAnalyticsHandler.trackPageview(NotificationsActivity.this, "/Menu/Profile/Push");
    }

    // false while the master switch is toggled programmatically, so the sub-switches are left as they are
    private boolean canChangeSettings = true;

    /**
     * Passing false shows both the progress layout and the touch layout while a registration is in
     * flight; passing true hides both.
     */
    private void setEnableAll(boolean enabled) {
        touchLayout.setVisibility(enabled?View.GONE:View.VISIBLE);
        progressLayout.setVisibility(!enabled?View.VISIBLE:View.GONE);
    }

    public void updateUI() {
        setEnableAll(true);
        // Listeners are detached so that restoring the saved states with setChecked starts no
        // registration; setAllListeners at the end reattaches them.
        removeAllListeners();

        // Each key defaults to true, so on a first visit every switch shows as on.
        final boolean enablePush = getSavedBool("KEY_PUSH_ENABLE",true);
        switchNotification.setChecked(enablePush);

        delaySwitch.setChecked(getSavedBool("KEY_PUSH_DELAY",true));
        gateSwitch.setChecked(getSavedBool("KEY_PUSH_GATE",true));
        baggageSwitch.setChecked(getSavedBool("KEY_PUSH_CLAIM",true));
        checkInSwitch.setChecked(getSavedBool("KEY_PUSH_CHECK_IN",true));
        cancelSwitch.setChecked(getSavedBool("KEY_PUSH_CANCEL",true));
        isosSwitch.setChecked(getSavedBool("KEY_PUSH_ISOS",true));

        if (enablePush) {
            textviewInfo.setText("");
            textviewInfo.setVisibility(View.GONE);
        } else {
            textviewInfo.setText(getString(R.string.notifications_Info_Disabled));
            textviewInfo.setVisibility(View.VISIBLE);
        }
        setAllListeners();
    }
    void registerPushSettings(String key,boolean isChecked){
        // The master switch is left out, so this is true when at least one category is on,
        // whatever the master state.
        boolean anyEnabled = delaySwitch.isChecked()||gateSwitch.isChecked()||baggageSwitch.isChecked()||checkInSwitch.isChecked()||cancelSwitch.isChecked()||isosSwitch.isChecked();
        if (anyEnabled) {
            if (switchNotification.isChecked()) {
                //ok register push
                String subset = getExcept(delaySwitch.isChecked(), gateSwitch.isChecked(), baggageSwitch.isChecked(), checkInSwitch.isChecked(), cancelSwitch.isChecked(), isosSwitch.isChecked());
                setEnableAll(false);
                BHNotificationService.onPushToken(token -> BHNotificationService.RegisterWithoutMSG(this, subset, key, isChecked,token));
            } else {
                // The master is off but a category was turned on. Example: gate goes on with
                // master off, so keyChecked becomes KEY_PUSH_GATE and the master listener fires.
                // Because the flag is false it skips copying to the sub-switches and calls back
                // here with that key, now reaching the register branch.
                canChangeSettings = false;
                keyChecked = key;
                switchNotification.setChecked(true);
            }
        }else{
            if(switchNotification.isChecked()) {
                // The last category was turned off. The flag stops the master listener from
                // unchecking the other switches, and it goes straight to unregistering.
                canChangeSettings = false;
                switchNotification.setChecked(false);
            }
        }
    }
    void setAllListeners(){
        switchNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(canChangeSettings) {
                // Detaching first means the six setChecked calls below trigger no per-category
                // registration; a single registration with the key all follows.
                removeAllListeners();
                delaySwitch.setChecked(isChecked);
                gateSwitch.setChecked(isChecked);
                baggageSwitch.setChecked(isChecked);
                checkInSwitch.setChecked(isChecked);
                cancelSwitch.setChecked(isChecked);
                isosSwitch.setChecked(isChecked);
                setAllListeners();

            }
            if (isChecked) {
                //register all push when turing on
                registerPushSettings(canChangeSettings?"all":keyChecked,true);
            } else {
                //register all push false
                setEnableAll(false);
                BHNotificationService.onPushToken(token -> BHNotificationService.UnRegisterWithOutMesg(this,token));


            }
            // Reset on every path, so the next user tap on the master switch again copies its
            // state to all six categories.
            canChangeSettings = true;
        });

        delaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged delaySwitch: " + isChecked);

            // Each category passes its own saved-settings key along with the new state.
            registerPushSettings("KEY_PUSH_DELAY",isChecked);
        });

        gateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged gateSwitch: " + isChecked);
            registerPushSettings("KEY_PUSH_GATE",isChecked);
        });

        baggageSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged baggageSwitch: " + isChecked);
            registerPushSettings("KEY_PUSH_CLAIM",isChecked);
        });

        checkInSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged checkInSwitch: " + isChecked);
            registerPushSettings("KEY_PUSH_CHECK_IN",isChecked);
        });
        cancelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged cancelSwitch: " + isChecked);
            registerPushSettings("KEY_PUSH_CANCEL",isChecked);
        });

        isosSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Timber.d("onCheckedChanged isosSwitch: " + isChecked);
            registerPushSettings("KEY_PUSH_ISOS",isChecked);
        });

    }
    void removeAllListeners(){
        switchNotification.setOnCheckedChangeListener(null);
        delaySwitch.setOnCheckedChangeListener(null);
        gateSwitch.setOnCheckedChangeListener(null);
        baggageSwitch.setOnCheckedChangeListener(null);
        checkInSwitch.setOnCheckedChangeListener(null);
        cancelSwitch.setOnCheckedChangeListener(null);
        isosSwitch.setOnCheckedChangeListener(null);

    }

    public ObservableBoolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public ObservableBoolean getFlightDelays() {
        return flightDelays;
    }

    public ObservableBoolean getDepartureGates() {
        return departureGates;
    }

    /**
     * Holds the category key only between the in-code master toggle and the master listener's call
     * to registerPushSettings.
     */
    private String keyChecked;
}
