/*
 * Second step of the flight search, where the user picks the return date or skips the return
 * flight. It reuses the layout of the first step. The NewFlight object, order id and PNR arrive as
 * extras, and the screen shows the route reversed for the way home. The calendar opens on the
 * existing return date, or on the departure date when there is none. Both buttons pass the object
 * on to SelectFlightsActivity, and a flag tells that screen whether a return flight is wanted.
 */
package no.dorlelia.activity.newtrip;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.Calendar;

import no.dorlelia.R;
import no.dorlelia.activity.DestinationActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.MonthView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.Destination;
import no.dorlelia.model.NewFlight;

import org.joda.time.DateTime;

import timber.log.Timber;

public class SelectReturnDateActivity extends BaseActivity {

	private MonthView monthView;
	private Button continueButton;
	private Button skipReturnButton;

	private RelativeLayout destinationsLayout;
	private RelativeLayout fromLayout;
	private RelativeLayout toLayout;
	private TextView fromText;
	private TextView fromCity;
	private TextView toText;
	private TextView toCity;

	/**
	 * Not changed anywhere in this class, so it keeps its initial value true.
	 */
	private boolean fromWasClicked = true;

	private NewFlight newFlight;
	private Integer orderId;
	private String gdsPNR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate");

		super.onCreate(savedInstanceState);
		// Uses the same layout as the first step, so the same view ids are looked up and
		// relabelled below.
		setContentView(R.layout.select_from_date_activity);

		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced without a null check, so this screen expects to be started
		// with extras, as the first step always does. The loaders below need newflightobj to be
		// present.
		if(bundle.containsKey("newflightobj")) {
			newFlight = bundle.getParcelable("newflightobj");
		}
		if(bundle.containsKey("EXTRA_ORDER_ID")) {
            orderId    = bundle.getInt("EXTRA_ORDER_ID");
		}

        if(bundle.containsKey("EXTRA_GDSPNR")) {
            gdsPNR = bundle.getString("EXTRA_GDSPNR");
        }


		// Main view
		initViews();
		initListeners();
		// Runs after initViews because it writes into monthView and the city text views. It also
		// replaces the "today" date that initViews put into the calendar.
		loadNewFlightObj();
	}

	//--------------------------------------------------------------------------	
	private void loadNewFlightObj(){
		if (newFlight.fromAirport != null){
			// The labels are crossed over so the screen shows the return direction. For example,
			// an Oslo to Bergen outbound trip shows Bergen as "from" and Oslo as "to".
			fromCity.setText(newFlight.toAirport);
		}
		
		if (newFlight.toAirport != null){
			toCity.setText(newFlight.fromAirport);
		}
		if (newFlight.fromDate != null){
			
			Timber.i("FROM DATE: "+ DateFormat.format("yyyy-MM-dd hh:mm:ss", newFlight.fromDate.getTime()));
			
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(newFlight.fromDate.getTimeInMillis());
			
			// A clone is used so the month view gets its own Calendar rather than sharing one with
			// NewFlight.
			monthView.newTodayDate = (Calendar) c.clone();
			
			// With no return date yet, it defaults to the departure date, so a same-day return is
			// preselected.
			if ( newFlight.returnDate==null){
				newFlight.returnDate = Calendar.getInstance();
				newFlight.returnDate.setTimeInMillis(c.getTimeInMillis());
			}
			
			// Both the selected date and the view's reference date move to the return date before
			// the view jumps there.
			monthView.cal.setTimeInMillis(newFlight.returnDate.getTimeInMillis());
			monthView.newTodayDate.setTimeInMillis(newFlight.returnDate.getTimeInMillis());
			
			monthView.GoToDate(newFlight.returnDate.getTimeInMillis());
			
			Timber.i("RET DATE: "+ DateFormat.format("yyyy-MM-dd hh:mm:ss", newFlight.returnDate.getTime()));
		}
	}

	//--------------------------------------------------------------------------	
	private void setProgressHeaderLayout(){
		StepHeaderView stepHeaderView = findViewById(R.id.step_header);
		int[] texts = new int[]{
				R.string.newflight_1, R.string.newflight_2,
				R.string.newflight_3, R.string.newflight_4
		};
		// Index 1 marks the second of the four step labels as current.
		stepHeaderView.setup(texts, 1);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}
	
	/**
	 * Initiate the views.
	 */
	public void initViews() {

		Button continue_button = findViewById(R.id.linearLayout1_ref).findViewById(R.id.continue_button);
		continue_button.setText(R.string.newflight_continue);

		monthView = findViewById(R.id.monthview);
		monthView.cal.setTimeInMillis(DateTime.now().getMillis());

		continueButton = findViewById(R.id.continue_button);
		skipReturnButton = findViewById(R.id.abort_button);
		// The button that cancels on the first screen is relabelled here as the "no return flight"
		// choice.
		skipReturnButton.setText(getString(R.string.newflight_no_returnflight));

		setProgressHeaderLayout();

		destinationsLayout = findViewById(R.id.destinations_layout);
		// from section
		fromLayout = destinationsLayout.findViewById(R.id.from_destination_layout);
		fromText = fromLayout.findViewById(R.id.direction_text);
		fromText.setText(getString(R.string.from));
		fromCity = fromLayout.findViewById(R.id.direction_city_name);

		// to section
		toLayout = destinationsLayout.findViewById(R.id.to_destination_layout);
		toText = toLayout.findViewById(R.id.direction_text);
		toText.setText(getString(R.string.to));
		toCity = toLayout.findViewById(R.id.direction_city_name);

	}

	/**
	 * Initiate the listeners.
	 */
	public void initListeners() {

		continueButton.setOnClickListener(view -> startSelectFlights(true));

		skipReturnButton.setOnClickListener(view -> startSelectFlights(false));
	}
	
	public void startSelectFlights(boolean hasReturn){
		// A return date is always copied from the calendar, even when hasReturn is false. The flag
		// alone tells the next screen whether to use it. A fresh Calendar keeps the value separate
		// from the month view's own Calendar.
		newFlight.returnDate = Calendar.getInstance();
		newFlight.returnDate.setTimeInMillis(monthView.cal.getTimeInMillis());

		Intent intent = new Intent(SelectReturnDateActivity.this,
				SelectFlightsActivity.class);

		intent.putExtra("newflighthasreturn", hasReturn);
		intent.putExtra("newflightobj", newFlight);

        // If UI has been started from current trips view (because user wants to add an add-on ...)
        if(orderId != null) {
            // The order id and PNR are passed on only when present, carrying the add-to-order
            // context through to flight selection.
            intent.putExtra("EXTRA_ORDER_ID", orderId);
        }
        if(gdsPNR != null) {
            intent.putExtra("EXTRA_GDSPNR", gdsPNR);
        }

		startActivity(intent);
	}

	//--------------------------------------------------------------------------
	public void getDestination() {
	
		Intent intent = new Intent(SelectReturnDateActivity.this,
				DestinationActivity.class);	
		// Unlike the first step, no label text is sent to DestinationActivity.
		intent.putExtra("isOrigin", false);
	
		startActivityForResult(intent, 0);
	}

	//--------------------------------------------------------------------------	
	public void rightClickHandler(View view){
		monthView.nextMonth();		
	}
	
	//--------------------------------------------------------------------------
	public void leftClickHandler(View view){
		monthView.previousMonth();
	}

	//--------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
			Bundle bundle = data.getExtras();

			Destination destination = new Destination();
			destination.setDestinationCode(bundle.getString("code"));
			destination.setDestinationName(bundle.getString("name"));

			// The full returned name is shown without splitting at the comma. Because
			// fromWasClicked stays true in this class, the result goes into the "from" text.
			if(fromWasClicked)
				fromCity.setText(destination.getDestinationName());
			else
				toCity.setText(destination.getDestinationName());
		}
	}
	
	//--------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// The same route is reported whether or not the search adds to an existing order.
		FirebaseAnalyticsHandler.trackPageview(this, "/FlightSearch/ReturnDate");
	}	
}
