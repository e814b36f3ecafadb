/*
 * On this calendar settings screen, both the selection row and turning the auto-sync switch on
 * pass every segment of the user's stored trips to CalendarService, which adds them as events.
 * Activity results are forwarded to the service's own handler after the base handling.
 */
package no.dorlelia.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.Itinerary;
import no.dorlelia.model.Trip;
import no.dorlelia.service.CalendarService;
import no.dorlelia.service.OnUpdateListener;

public class CalendarSettingActivity extends BaseActivity implements OnUpdateListener {

    private TextView calendarName;
    private CalendarService calendarService;

    public static final int REQUEST_CODE = 120;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_setting);
        calendarService = new CalendarService(this);

        // The service asks for the account and one of the user's writable calendars, then adds the events.
        findViewById(R.id.calendar_selection).setOnClickListener(view -> calendarService.checkAndAddEvents(tripSegments()));
        calendarName = findViewById(R.id.calendar_name);

        onUpdate();

        SwitchCompat autoSyncNewTrips = findViewById(R.id.calendarSwitch);
        autoSyncNewTrips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton theView, boolean isChecked) {
                // Only turning the switch on triggers a sync, and turning it off calls nothing.
                if (isChecked) {
                    calendarService.checkAndAddEvents(tripSegments());
                }
            }
        });
    }

    @Override
    public void onUpdate() {
    }

    /** The flights, car rentals, hotel stays and rail segments of the user's stored trips. */
    private List<Itinerary> tripSegments() {
        DatabaseHandler databaseHandler = DorleLia.getDatabaseHandler();
        List<Itinerary> segments = new ArrayList<>();
        // One query lists the user's trips, then one more per trip fetches its detail by order
        // number. The calendar items of all trips are appended in the order the trips come back.
        for (Trip trip : databaseHandler.getAllTrips(DorleLia.USER.getUser().getId())) {
            segments.addAll(databaseHandler.getTripDetailDtoByOrderNo(trip.getOrderNumber()).getCalendarItems());
        }
        return segments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data reach the service unchanged.
        calendarService.onActivityResult(requestCode, resultCode, data);
    }


}
