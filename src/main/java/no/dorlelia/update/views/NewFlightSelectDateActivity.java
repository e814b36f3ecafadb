/*
 * Screen for choosing flight dates in a two-step flow, launched twice. With extra type 0 it sets
 * the outbound cities and date from the AddOn in extra data; with type 1 it picks the return date
 * on the reversed route. The legs live in static fields, so the second instance reads what the
 * first one chose. Continue on step 0 starts step 1; on step 1, continue or the no-return button
 * passes the route, dates, order_id and gdspnr to SelectFlightsActivity.
 */
package no.dorlelia.update.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.Calendar;

import no.dorlelia.R;
import no.dorlelia.activity.DestinationActivity;
import no.dorlelia.activity.HelpActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.activity.newtrip.SelectFlightsActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.gui.MonthView;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.NewFlight;
import no.dorlelia.model.dto.AddOn;
import no.dorlelia.service.MessagingService;

public class NewFlightSelectDateActivity extends BaseActivity {
	/**
	 * Read from the type extra; fillData and onContinueClicked treat any value other than 0 as the
	 * return step, and without the extra the screen stays on the outbound step.
	 */
	private short mSelectType = 0;
	//0 = departure
	//1 = return
	public class SelectedCity {
		public String cityName;
		public String cityCode;
	}
	
	public class FlightLeg{
		public Calendar mDate;
		public SelectedCity mFrom;
		public SelectedCity mTo;
	}
	
	private MonthView monthView;
	private TextView tvLeftTitle;
	private TextView tvLeftName;
	private TextView tvRightTitle;
	private TextView tvRightName;
	/**
	 * Static so that the type 1 instance sees the leg chosen by the type 0 instance; they outlive
	 * each launch, and an existing leg object is reused with its cities and date overwritten.
	 */
	public static FlightLeg mOutbound;
	public static FlightLeg mReturn;
	private boolean fromWasClicked = false;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.u_activity_select_date_new_flight);
		initViews();
		fillData();
	}
	

	public void initViews() {
		if (getIntent() == null || getIntent().getExtras() == null) {
			this.finish();
		} else {
			Bundle bundle = getIntent().getExtras();
			if(bundle.containsKey("type")) {
				mSelectType = bundle.getShort("type", Short.valueOf("0"));
			}
			
		    monthView = findViewById(R.id.monthview);
	        tvLeftTitle = findViewById(R.id.left_text);
	        tvLeftName = findViewById(R.id.left_name);
	        tvRightTitle = findViewById(R.id.right_text);
	        tvRightName = findViewById(R.id.right_name);
	        
	        setProgressHeaderLayout();

	        tvLeftTitle.setText(getString(R.string.from));
	        tvRightTitle.setText(getString(R.string.to));

	        findViewById(R.id.abort_button).setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View view) {
	        		onCancelClicked();
	        	}
	        });

	        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onContinueClicked();
				}
			});
		}
	}

	private void setProgressHeaderLayout() {
		StepHeaderView pageHeader = findViewById(R.id.step_header);

		int step = 0;
		// Step 1 is shown on the return-date step (type 1), which onContinueClicked starts.
		if (mSelectType == 1) {
			step = 1;
		}
		int[] headerStrings = { R.string.newflight_1, R.string.newflight_2,
				R.string.newflight_3, R.string.newflight_4 };
		pageHeader.setup(headerStrings, step);
	}

	private void fillData() {
		if(getIntent() == null || getIntent().getExtras() == null)
		{
			this.finish();
		}
		else
		{
			Bundle bundle = getIntent().getExtras();
			AddOn obj = null;
		    if(bundle.containsKey("data")) {
		    	obj = bundle.getParcelable("data");
		    }
			
			// Both calendars start at now and are then moved to the leg's date below.
			monthView.cal = Calendar.getInstance();
			monthView.newTodayDate = Calendar.getInstance();
	        
			
	        if(mSelectType == 0) {
	        	if(mOutbound == null) {
	        		mOutbound = new FlightLeg();
	        	}
	        	
	        	mOutbound.mFrom = new SelectedCity();
	        	mOutbound.mFrom.cityName = obj.getCityName();  	
				mOutbound.mFrom.cityCode = obj.getCityCode();
				
				mOutbound.mTo = new SelectedCity();
				mOutbound.mTo.cityName = obj.getDestName();			
				mOutbound.mTo.cityCode = obj.getDestCode();
				
				tvLeftName.setText(mOutbound.mFrom.cityName);
		        tvRightName.setText(mOutbound.mTo.cityName);
		        
				mOutbound.mDate = Calendar.getInstance();	
				// The outbound date comes from the AddOn's start date, else its end date, else
				// stays at now.
				if(obj.getStartDate() != null) {
					mOutbound.mDate.setTimeInMillis(obj.getStartDate().getMillis());				
				} else if(obj.getEndDate() != null) {
					mOutbound.mDate.setTimeInMillis(obj.getEndDate().getMillis());
				}
				
				monthView.cal.setTimeInMillis(mOutbound.mDate.getTimeInMillis());
				monthView.newTodayDate.setTimeInMillis(mOutbound.mDate.getTimeInMillis());
				monthView.GoToDate(mOutbound.mDate.getTimeInMillis());
	        } else {
	        	if(mReturn == null) {
	        		mReturn = new FlightLeg();
	        	}
	        	
	        	// The return leg reverses the outbound route, so A to B becomes B to A, and its
	        	// date starts at the outbound date saved when step 0 continued.
	        	mReturn.mFrom = new SelectedCity();
				mReturn.mFrom.cityName = mOutbound.mTo.cityName;
				mReturn.mFrom.cityCode = mOutbound.mTo.cityCode;
				mReturn.mTo = new SelectedCity();
				mReturn.mTo.cityName = mOutbound.mFrom.cityName;
				mReturn.mTo.cityCode = mOutbound.mFrom.cityCode;
				
				tvLeftName.setText(mReturn.mFrom.cityName);
		        tvRightName.setText(mReturn.mTo.cityName);
		        
				// Cloned so that moving the return date never changes the outbound leg's Calendar.
				mReturn.mDate = (Calendar)mOutbound.mDate.clone();	
				monthView.cal.setTimeInMillis(mReturn.mDate.getTimeInMillis());
				monthView.newTodayDate.setTimeInMillis(mReturn.mDate.getTimeInMillis());			
				monthView.GoToDate(mReturn.mDate.getTimeInMillis());
	        }
	        
	        ActionBar ab = getSupportActionBar();
	        // On step 0 the abort button cancels; on step 1 it is relabelled as no return flight,
	        // which onCancelClicked turns into a one-way search.
	        if(mSelectType == 0){
		        ((Button)findViewById(R.id.abort_button)).setText(getString(R.string.abort_key));
	           
				if (ab != null) {
			        ab.setTitle(R.string.newflight_1_header);
				}
	        } else {
				if (ab != null) {
			        ab.setTitle(R.string.newflight_2_header);
				}
	        	((Button)findViewById(R.id.abort_button)).setText(getString(R.string.newflight_no_returnflight));
	        }
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		switch(aItem.getItemId()) {
			// Id 1 is the help item added in onCreateOptionsMenu; other ids return false so the
			// framework can handle them.
			case(1):
				Intent intent = new Intent(this, HelpActivity.class);					
				intent.putExtra("helpactivitytext", getString(R.string.newflight_help_text));
				startActivity(intent);
				return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem aItem = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.newflight_option_help));
		aItem.setIcon(R.drawable.menu_icon_help);
		return true;
	}	

	public void rightClickHandler(View v)
	{
		monthView.nextMonth();
	}

	public void leftClickHandler(View v)
	{
		monthView.previousMonth();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 0 is the one getDestination uses. The returned name is cut at the first
		// comma, so "City, Country" is shown and stored as "City"; fromWasClicked picks whether
		// the origin or the destination is updated.
		if(intent != null && resultCode == RESULT_OK && requestCode == 0 ) {
			Bundle bundle = intent.getExtras();
			String code = bundle.getString("code");
			String name = bundle.getString("name");
			
			String[] temp = name.split(",");
			if(fromWasClicked) { 
				tvLeftName.setText(temp[0]);
			} else  {
				tvRightName.setText(temp[0]);
			}
			
			if(mSelectType == 0) {
				if(fromWasClicked) { 
					mOutbound.mFrom.cityName = temp[0];
					mOutbound.mFrom.cityCode = code;
				} else  {
					mOutbound.mTo.cityName = temp[0];
					mOutbound.mTo.cityCode = code;
				}
			} else {
				if(fromWasClicked) { 
					mReturn.mFrom.cityName = temp[0];
					mReturn.mFrom.cityCode = code;
				} else  {
					mReturn.mTo.cityName = temp[0];
					mReturn.mTo.cityCode = code;
				}
			}
		}
		
	}
	
	
    @Override
    public void onResume() {
    	super.onResume();
    	// The same page path is logged for both steps.
    	FirebaseAnalyticsHandler.trackPageview(this, "/NewFlight/FromDate");
    }
    
    public void onCancelClicked() {    
    	// On the return step the abort button means no return flight, so it goes on as one way
    	// instead of closing.
    	if(mSelectType == 1) {
    		goToNextPage(true);
    	} else {
    		finish();
    	}
    }

    public void onContinueClicked() {
    	// Validation always checks the outbound leg; a NullPointerException from a missing leg or
    	// city object is reported as no destination chosen.
    	try {
    		if(mOutbound.mFrom.cityName == null || mOutbound.mFrom.cityName.length() < 1) {
    				MessagingService.showSimpleMessageDialog(this, "", getString(R.string.dialog_no_origin_choosen));
    				
    				return;
    		}
    		if(mOutbound.mTo.cityName == null || mOutbound.mTo.cityName.length() < 1) {
    			MessagingService.showSimpleMessageDialog(this, "", getString(R.string.dialog_no_destination_choosen));
    			return;
		    }
    	} catch(NullPointerException e) {
    		MessagingService.showSimpleMessageDialog(this, "", getString(R.string.dialog_no_destination_choosen));    		
				e.printStackTrace();
				return;
    	}
    	
    	if(mSelectType == 0) 
    	{
    		// Step 0 relaunches this activity as step 1, forwarding data, order_id and gdspnr, and
    		// saves the picked date into the shared outbound leg for the new instance to read in
    		// fillData.
    		Intent intent = new Intent(this, NewFlightSelectDateActivity.class);
    		Bundle bundle = getIntent().getExtras();
    		if(bundle.containsKey("data")) {
    			intent.putExtra("data", (AddOn) bundle.getParcelable("data"));
    		}

    		intent.putExtra("type", Short.valueOf("1"));
    		intent.putExtra("order_id", getIntent().getExtras().getInt("order_id"));
    		intent.putExtra("gdspnr", getIntent().getExtras().getString("gdspnr"));
    		mOutbound.mDate = (Calendar)monthView.cal.clone();
    		startActivity(intent);
	    } 
	    else 
	    {
	    	goToNextPage(false);
	    }
    }
    
    private void goToNextPage(boolean oneWay) {
    	// The month view's date becomes the return date even for a one-way search; oneWay only
    	// sets newflighthasreturn to false, and the cities sent on come from the outbound leg
    	// alone.
    	mReturn.mDate = (Calendar)monthView.cal.clone();
    	
    	NewFlight passForward = new NewFlight();
    	passForward.fromAirport = mOutbound.mFrom.cityName;
    	passForward.fromAirportId = mOutbound.mFrom.cityCode;
    	passForward.toAirport = mOutbound.mTo.cityName;
    	passForward.toAirportId = mOutbound.mTo.cityCode;
    	passForward.fromDate = mOutbound.mDate;
    	passForward.returnDate = mReturn.mDate;
    	Intent	intent = new Intent(this, SelectFlightsActivity.class);
		intent.putExtra("newflighthasreturn", !oneWay);
		intent.putExtra("newflightobj", passForward);
		intent.putExtra("order_id", getIntent().getExtras().getInt("order_id"));
		intent.putExtra("gdspnr", getIntent().getExtras().getString("gdspnr"));
		startActivity(intent);
    }
    

    public void onLeftPanelClicked(View v)
	{
    	// City panels respond only on step 0; on the return step the route stays the reverse of
    	// the outbound one.
    	if(mSelectType == 0) {
    		getDestination(true);			
    	}
	}
    
    public void onRightPanelClicked(View v)
	{
    	if(mSelectType == 0) {
    		getDestination(false);
    	}
	}
    
    
    public void getDestination(boolean fromClicked)
	{ 
    	// Remembered so onActivityResult knows which side the returned city belongs to; request
    	// code 0 routes the result there.
    	fromWasClicked = fromClicked;
    	Intent intent = new Intent(this, DestinationActivity.class);
		intent.putExtra("isOrigin", false);
		if (fromClicked) 
			intent.putExtra("getdestinationtext", getString(R.string.from));
		else		
			intent.putExtra("getdestinationtext", getString(R.string.to));
		startActivityForResult(intent, 0 );
	}
}
