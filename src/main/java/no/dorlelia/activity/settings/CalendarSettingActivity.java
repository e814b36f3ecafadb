package no.dorlelia.activity.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.service.OnUpdateListener;

/**
 * Calendar settings screen. It implements OnUpdateListener so refreshes can go through onUpdate.
 */
public class CalendarSettingActivity extends BaseActivity implements OnUpdateListener {

    private TextView calendarName;

    /**
     * Public request code for starting this screen for a result.
     */
    public static final int REQUEST_CODE = 120;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_setting);

        findViewById(R.id.calendar_selection).setOnClickListener(view -> {
        });
        calendarName = (TextView) findViewById(R.id.calendar_name);

        // Runs the update hook once during creation, after calendarName has been assigned.
        onUpdate();

        SwitchCompat autoSyncNewTrips = (SwitchCompat) findViewById(R.id.calendarSwitch);
        autoSyncNewTrips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton theView, boolean isChecked) {

            }
        });
    }

    @Override
    public void onUpdate() {
    }


}
