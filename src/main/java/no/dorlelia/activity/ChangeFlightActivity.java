/*
 * Lets the user pick a replacement flight for one day at a time and then book the change. onCreate
 * reads the search string, start date and origin and destination codes from the intent and closes
 * if any is missing. initDate sets the day, and updateDay labels it and either shows a cached list
 * or calls loadData, which requests the flights, reformats their times, caches them by day and
 * shows them. Tapping a bookable row sets fromSelectedFlight. The confirm button validates it,
 * asks for confirmation and runs the booking request, whose result changeFlightCallback handles.
 */
package no.dorlelia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseListActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.BookFlightParser;
import no.dorlelia.model.PossibleFlight;
import no.dorlelia.model.Resource;
import no.dorlelia.model.api.air.AAirAvailResult;
import no.dorlelia.model.api.changeflight.ASchedule;
import no.dorlelia.model.api.changeflight.AScheduleDrivenAvail;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ModelConverter;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class ChangeFlightActivity extends BaseListActivity {
   
  private TextView emptyListText;
  private ImageView previousDayImage;
  private TextView currentDateText;
  private Button confirmButton;
  private Button cancelButton;
  private ProgressBar spinner;
  
  private ChangeFlightListAdapter adapter;
  private Calendar calendar;
  private Calendar todayCalendar;
  
  private String changeFlightString;
  private String originCode;
  private String destCode;
  /**
   * True when the last updateDay started a network load, and false when it showed a cached day.
   */
  private boolean loadResult = true;
  
  /**
   * Cache keyed by the day formatted with headerDateFormat (dd.MM.yy). Each value is a copy of an
   * adapter's list of PossibleFlight whose times have already been cut down to HH:mm.
   */
  private HashMap possibleFlightHashMap;
  /**
   * Parses the API time stamps, which include milliseconds. dateOnlyTimeFormat gives the hour and
   * minute shown in rows, and headerDateFormat gives both the day label and the cache key.
   */
  private DateFormat possibleFlightDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
  private DateFormat dateOnlyTimeFormat = new SimpleDateFormat("HH:mm");
  private DateFormat headerDateFormat = new SimpleDateFormat("dd.MM.yy");
  
  /**
   * Zero means no start date was given, and initDate then starts from the current time.
   */
  private long startDateInMillis = 0;
  
  /**
   * The row the user tapped. updateDay clears it on every day change, validateData requires it,
   * and getView highlights the row equal to it.
   */
  private PossibleFlight fromSelectedFlight;
  
  /**
   * Turns an API time stamp into hour and minute. For example, a value ending in T14:05:00.000
   * gives "14:05". If parsing fails, the stack trace is printed and the current time is formatted
   * instead.
   */
  public String dateParserFormatter(String datetime_original){
    Date date = new Date();
    try {
      date = possibleFlightDateFormat.parse(datetime_original);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return dateOnlyTimeFormat.format(date);
  }
  
  /**
   * Same parse as dateParserFormatter, with the same fallback to the current time, but it returns
   * the whole Date. loadData uses it to build the cache key.
   */
  public Date dateParser(String datetime_original){
    Date date = new Date();
    try {
      date = possibleFlightDateFormat.parse(datetime_original);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }
  
  /**
   * possibleFlightHashMap must exist before initDate, because updateDay reads it. The views must
   * be bound before the listeners that use them.
   */
  public void onCreate(final Bundle savedInstanceState) {
    Timber.d("onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_flight_activity);
    todayCalendar = Calendar.getInstance();

    // Calendar.compareTo compares exact instants. Both todayCalendar and calendar are therefore
    // cut to 00:00:00.000, so that updateDay and isNextDay can test for equal days.
    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
    todayCalendar.set(Calendar.MINUTE, 0);
    todayCalendar.set(Calendar.SECOND, 0);
    todayCalendar.set(Calendar.MILLISECOND, 0);

    initViews();
    initListeners();
    possibleFlightHashMap = new HashMap();

    Bundle extras = this.getIntent().getExtras();
    
    // All four extras are required. Without any one of them the activity finishes at once and no
    // request is made.
    if (extras != null && extras.containsKey("changeflightstartdate") && 
        extras.containsKey("changeflightsearchstring") &&
        extras.containsKey("changeflightorigincode") && extras.containsKey("changeflightdestcode")) {
      
      changeFlightString = extras.getString("changeflightsearchstring");
      startDateInMillis = extras.getLong("changeflightstartdate");
      originCode = extras.getString("changeflightorigincode");
      destCode = extras.getString("changeflightdestcode");
      
      initDate();
    } else {
      this.finish();
    }
  
  }
  
  /**
   * Starts from the passed start date, or from now if there is none. The time is cut to midnight
   * to match todayCalendar, and updateDay then shows or loads that day.
   */
  public void initDate() {
    calendar = Calendar.getInstance();
    if (startDateInMillis > 0) {
      calendar.setTimeInMillis(startDateInMillis);
    }
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    updateDay();
  }

  /**
   * Method to make call according to current date. Start the process to
   * retrieve available new flights.
   *
   * @param d the day to search flights for
   */
  public void loadData(final Calendar d) {
    // The adapter is still null before the first response. clear swaps in a new list, so a cached
    // list is not emptied.
    if (adapter != null) {
      adapter.clear();
    }

    spinner.setVisibility(ProgressBar.VISIBLE);
    emptyListText.setVisibility(TextView.GONE);

    // The request takes a four-digit year, unlike the two-digit headerDateFormat used for labels
    // and keys.
    SimpleDateFormat requestDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    
    // Builds the availability call for the chosen day from the static USER and LOGINDETAIL login
    // held by DorleLia, the route codes and the original search string.
    Call call = RequestBuilder.prepareAvailableChangeFlightsCall(DorleLia.USER,
        DorleLia.LOGINDETAIL.loginID, originCode,
        destCode, requestDateFormat.format(d.getTime()),
        changeFlightString);

    call.enqueue(new retrofit2.Callback<AAirAvailResult>() {
      @Override
      public void onResponse(Call<AAirAvailResult> call, Response<AAirAvailResult> response) {
        if (response.isSuccessful()) {
          AAirAvailResult result = response.body();
          AScheduleDrivenAvail scheduleDrivenAvail = result.getScheduleDrivenAvail();
          // An error text in the result is shown in a dialog that cannot be cancelled and whose OK
          // button closes the activity. Nothing is cached in this case.
          if (scheduleDrivenAvail != null && (!TextUtils.isEmpty(scheduleDrivenAvail.getError()))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangeFlightActivity.this);
            builder.setMessage(scheduleDrivenAvail.getError())
                    .setTitle(getString(R.string.error_key))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok_text),
                            new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                ChangeFlightActivity.this.finish();
                              }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();
            return;

          } else if (scheduleDrivenAvail == null) {
            spinner.setVisibility(ProgressBar.GONE);
            emptyListText.setVisibility(TextView.VISIBLE);
            return;
          }

          ArrayList<PossibleFlight> flightList = new ArrayList<>();
          // Flattens the flights of every returned schedule into one list.
          for(ASchedule schedule: scheduleDrivenAvail.getSchedules()) {
            flightList.addAll(ModelConverter.convertSchedule(schedule).possibleFlights);
          }

          if (flightList.size() > 0) {
            ChangeFlightListAdapter tempAdapter = new ChangeFlightListAdapter();
            // The key comes from the first flight's departure, not from the day requested. It must
            // be computed before the loop below rewrites departureTime to HH:mm, which drops the
            // date.
            String key = headerDateFormat.format(dateParser(flightList.get(0).departureTime));

            for(PossibleFlight flight: flightList) {
              // Times are rewritten in place, so both the cache and the rows hold only hour and
              // minute.
              flight.arrivalTime = dateParserFormatter(flight.arrivalTime);
              flight.departureTime = dateParserFormatter(flight.departureTime);
              tempAdapter.addItem(flight);
            }

            // Stores a copy of the list. A day is cached only when it returned at least one
            // flight.
            possibleFlightHashMap.put(key, tempAdapter.data.clone());
            spinner.setVisibility(ProgressBar.GONE);
            // The request runs asynchronously, and updateDay sets loadResult only after starting
            // it. If the user has moved to a cached day before this response arrives, the flag is
            // false; if to another day, the key is not the day shown. The late result then only
            // fills the cache and does not replace the list on screen.
            if (loadResult && key.equals(headerDateFormat.format(calendar.getTime()))) {
              adapter = tempAdapter;
              setListAdapter(adapter);
            }
          } else {
            // For an empty result, nothing is cached and no adapter is set. The check below then
            // shows the empty text.
            adapter = new ChangeFlightListAdapter();
          }

        } else {
          DorleLia.showMessageToUser(getString(R.string.no_network_message), ChangeFlightActivity.this);
          spinner.setVisibility(ProgressBar.GONE);
          adapter = new ChangeFlightListAdapter();
          setListAdapter(adapter);
        }
        // Chooses between the empty text and the list based on whichever adapter is current after
        // the branches above.
        if (adapter.data.size() == 0) {
          spinner.setVisibility(ProgressBar.GONE);
          emptyListText.setVisibility(TextView.VISIBLE);
        } else {
          emptyListText.setVisibility(TextView.GONE);
        }

      }

      @Override
      public void onFailure(Call<AAirAvailResult> call, Throwable t) {
        DorleLia.showMessageToUser(
                getString(R.string.no_network_message), ChangeFlightActivity.this);
        spinner.setVisibility(ProgressBar.GONE);
        emptyListText.setVisibility(TextView.VISIBLE);
      }
    });
  }

  /**
   * Must run before initListeners, updateDay and loadData, since they all use these fields.
   */
  public void initViews() {
    emptyListText = findViewById(R.id.empty_list_text);
    previousDayImage = findViewById(R.id.imageView1);
    currentDateText = findViewById(R.id.current_day_text);
    confirmButton = findViewById(R.id.continue_button);
    cancelButton = findViewById(R.id.abort_button);
    
    cancelButton.setText(getString(R.string.newflight_abort));
    
    spinner = findViewById(R.id.changeflight_spinner);
  }

  public void initListeners() {
    // Booking asks for a yes/no confirmation first. If validation fails, a message about missing
    // data is shown instead.
    confirmButton.setOnClickListener((v) -> {
      if (validateData()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.changeflight_confirm_change))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes_text),
                        new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {

                            // changeFlightCallback receives the parsed booking result, and
                            // showSpinner asks the controller to show progress while it runs.
                            GenericController<BookFlightParser.BookFlightResult> controller = new GenericController<BookFlightParser.BookFlightResult>(
                                changeFlightCallback, ChangeFlightActivity.this);
                            controller.showSpinner = true;

                            // The change is identified by the original search string together with
                            // the searchId of the chosen new flight.
                            URL bookChangeFlightUrl = URLFormatter.bookChangeFlight(changeFlightString,
                                 fromSelectedFlight.searchId);

                            // Logs the old and new search identifiers as a change_flight event
                            // before the request is sent.
                            Bundle bundle = new Bundle();
                            bundle.putString("old_search", changeFlightString);
                            bundle.putString("new_search", fromSelectedFlight.searchId);

                            FirebaseAnalyticsHandler.trackEvent("change_flight", bundle);

                            controller.execute(ChangeFlightActivity.this,
                                new Resource(new BookFlightParser(), bookChangeFlightUrl));

                          }
                        }).setNegativeButton(getString(R.string.no_text),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                  }
                });
        AlertDialog alert = builder.create();
        alert.show();
      } else {
        DorleLia.showMessageToUser(getString(R.string.newflight_form_data_missing),
                this);
      }

    });
    cancelButton.setOnClickListener((v) -> finish());
  }

  /**
   * Requires a search string and a selected flight whose searchId is longer than four characters.
   * For example, "ABCDE" passes and "ABCD" does not.
   */
  public boolean validateData() {
    boolean returnBool = false;
    if (changeFlightString != null && fromSelectedFlight != null && fromSelectedFlight.searchId != null && fromSelectedFlight.searchId.length() > 4) {
      returnBool = true;
    }
    return returnBool;
  }

  /**
   * No check here stops the day from going before today. updateDay hides previousDayImage when
   * today is shown.
   */
  public void prevDayHandler(final View v) {
  //switch day, send loadData-call
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    updateDay();
  }

  public void nextDayHandler(final View v) {
  //switch day, send loadData-call
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    updateDay();
  }
  
  /**
   * Labels the day "today" or "tomorrow" relative to todayCalendar, or otherwise as dd.MM.yy. It
   * then serves the day from the cache or the network. loadResult is set after the call because
   * the response arrives asynchronously.
   */
  public void updateDay() {
    if (calendar.compareTo(todayCalendar) == 0) {
      currentDateText.setText(getString(R.string.change_flight_today));
      previousDayImage.setVisibility(View.GONE);
    } else if(isNextDay(calendar)) {
      currentDateText.setText(getString(R.string.change_flight_tomorrow));
      previousDayImage.setVisibility(View.VISIBLE);
    } else {
      currentDateText.setText(headerDateFormat.format(calendar.getTime()));
      previousDayImage.setVisibility(View.VISIBLE);
    }

    if (possibleFlightHashMap.containsKey(headerDateFormat.format(calendar.getTime()))) {
      loadFromHashMap();
      loadResult = false;
    } else {
      loadData(calendar);
      loadResult = true;
    }
    // Clearing the selection stops a flight chosen on another day from being booked.
    fromSelectedFlight = null;
  }

  /**
   * Moves todayCalendar forward one day to compare it, then moves it back on both paths. Without
   * that restore, later today and tomorrow checks would be off by a day.
   */
  public boolean isNextDay(Calendar calendarTemp) {
    todayCalendar.add(Calendar.DAY_OF_MONTH, 1);

    if (calendarTemp.compareTo(todayCalendar) == 0) {
      todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
      return true;
    }
    todayCalendar.add(Calendar.DAY_OF_MONTH, -1);
    return false;
  }
  
  /**
   * Shows a cached day by pointing the current adapter at the cached list. An empty cached list
   * falls back to a network load.
   */
  private void loadFromHashMap() {
    spinner.setVisibility(ProgressBar.GONE);
    emptyListText.setVisibility(TextView.GONE);
    // The cached list itself is assigned, not a copy. This is why clear replaces the list instead
    // of emptying it.
    adapter.data = (ArrayList) possibleFlightHashMap.get(headerDateFormat.format(calendar.getTime()));
    if (adapter.data.size() > 0) {
      setListAdapter(adapter);
    } else {
      loadData(calendar);
    }
  }

  /**
   * The listener captures the row position. notifyDataSetChanged then redraws the rows so that
   * getView highlights the new selection.
   */
  private View.OnClickListener buttonClickListener(final int position) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fromSelectedFlight = (PossibleFlight) adapter.data.get(position);
        adapter.notifyDataSetChanged();
      }
    };
  }

  /**
   * Opens FareDetailsActivity with details prepared from the row's apiFlight.
   */
  private View.OnClickListener infoClickedListener(final PossibleFlight source) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(ChangeFlightActivity.this, FareDetailsActivity.class);
        intent.putExtra("EXTRA_DETAILS", 
            FareDetailsActivity.prepareFlightDetails(ChangeFlightActivity.this, source.apiFlight));
        startActivity(intent);
      }
    };
  }
  
  /**
   * Holds the row's view references so that recycled rows skip the lookups. setSelected and
   * setNormal switch the colours and icons between the highlighted and the plain look.
   */
  public static class ViewHolder {
    public TextView landDate;
    public TextView startDate;
    public TextView fromCity;
    public TextView toCity;
    public TextView tripCarrier;
    public ImageView agreedFare;
    public ImageView infoIcon;
    public TextView valueTotal;
    public RelativeLayout mLayoutMain;
    public TextView tripError;

    public void setSelected(Context context) {
      mLayoutMain.setBackgroundColor(context.getResources().getColor(R.color.u_blue));
      tripCarrier.setTextColor(Color.WHITE);
      startDate.setTextColor(Color.WHITE);
      landDate.setTextColor(Color.WHITE);
      fromCity.setTextColor(Color.WHITE);
      toCity.setTextColor(Color.WHITE);
      valueTotal.setTextColor(Color.WHITE);
      agreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
      infoIcon.setImageResource(R.drawable.ic_info_solid);
    }

    public void setNormal(Context context) {
      mLayoutMain.setBackgroundResource(R.color.list_item_background_normal);
      tripCarrier.setTextColor(context.getResources().getColor(R.color.u_black));
      startDate.setTextColor(context.getResources().getColor(R.color.u_black));
      landDate.setTextColor(context.getResources().getColor(R.color.u_black));
      fromCity.setTextColor(context.getResources().getColor(R.color.u_black));
      toCity.setTextColor(context.getResources().getColor(R.color.u_black));
      valueTotal.setTextColor(context.getResources().getColor(R.color.u_black));
      agreedFare.setImageResource(R.drawable.ic_bh_agreed_white);
      infoIcon.setImageResource(R.drawable.ic_bh_info_white);
    }
    
  }
  
  /**
   * Has a single row type. data holds PossibleFlight objects in a raw list, and loadFromHashMap
   * may replace it with a cached list.
   */
  private class ChangeFlightListAdapter extends BaseAdapter {
    private static final int TYPE_PFLIGHT = 0;
    private static final int TYPE_MAX_COUNT = TYPE_PFLIGHT + 1;
    private ArrayList data = new ArrayList();
    private LayoutInflater inflater = null;

    public ChangeFlightListAdapter() {
      inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each addition notifies the list, so rows appear as items are added.
     */
    public void addItem(final Object item) {
      data.add(item);
      notifyDataSetChanged();
    }
    
    /**
     * Replaces the list instead of emptying it. This leaves untouched any cached list that
     * loadFromHashMap assigned to data.
     */
    public void clear() {
      data = new ArrayList();
      notifyDataSetChanged();
    }
    
    @Override
    public int getViewTypeCount() {
      return TYPE_MAX_COUNT;
    }
    
    @Override
    public int getItemViewType(int position) {
      return TYPE_PFLIGHT;
    }
    
    @Override
    public long getItemId(int id) {
      return id;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int position) {
      return data.get(position);
    }

    /**
     * Rows are recycled, so every listener, text, colour and visibility is set again on each bind.
     * Otherwise a reused row would keep the state of its previous flight.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      int type = getItemViewType(position);
      final ViewHolder viewHolder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.possible_flight_item, null);

        viewHolder = new ViewHolder();
        if (type == TYPE_PFLIGHT) {
          viewHolder.mLayoutMain = convertView.findViewById(R.id.possible_flight_item_layout);
          viewHolder.tripCarrier = convertView.findViewById(R.id.trip_carrier_info);
          viewHolder.startDate = convertView.findViewById(R.id.from_datetime);
          viewHolder.landDate = convertView.findViewById(R.id.to_datetime);
          viewHolder.fromCity = convertView.findViewById(R.id.from_city_name);
          viewHolder.toCity = convertView.findViewById(R.id.to_city_name);
          viewHolder.agreedFare = convertView.findViewById(R.id.agreed_fare);
          viewHolder.infoIcon = convertView.findViewById(R.id.info_icon);
          viewHolder.valueTotal = convertView.findViewById(R.id.trip_total_text_sum);
          viewHolder.tripError = convertView.findViewById(R.id.trip_error);
        }
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      
      if (type == TYPE_PFLIGHT) {
        final PossibleFlight source = (PossibleFlight) data.get(position);
        // airTime is divided by 60 and shown with no decimals. For example, 125 gives "2".
        double tempTime = source.airTime / 60;
        DecimalFormat df = new DecimalFormat("#0");
        viewHolder.tripCarrier.setText(source.carrierName
                + getString(R.string.newflight_traveltime)
                + " " + df.format(tempTime)
                + " " + getString(R.string.newflight_traveltime_minutes));
        
        viewHolder.startDate.setText(source.departureTime);
        viewHolder.landDate.setText(source.arrivalTime);
        viewHolder.agreedFare.setVisibility(source.agreedFare ? View.VISIBLE : View.INVISIBLE);
        viewHolder.infoIcon.setOnClickListener(infoClickedListener(source));
        // Only a positive change value is shown with its currency. Any other value clears the
        // text.
        if (source.valueTotal1 > 0) {
          viewHolder.valueTotal.setText(getString(R.string.changeflight_change_value)
                  + " " + source.valueTotal1 + " " + source.currencyCode);
        } else {
          viewHolder.valueTotal.setText("");
        }
        
        // Rows that cannot be booked get a null listener, so they cannot be selected, and a
        // recycled row loses its old listener.
        if (source.isBookable()) {
          viewHolder.mLayoutMain.setOnClickListener(buttonClickListener(position));
        } else {
          viewHolder.mLayoutMain.setOnClickListener(null);
        }
        // The background is reset first. setSelected or setNormal then styles the row, and the
        // warning background below overrides both for rows that cannot be booked.
        viewHolder.mLayoutMain.setBackgroundResource(R.color.list_item_background_normal);
        if (fromSelectedFlight != null && fromSelectedFlight.equals(source)) {
          viewHolder.setSelected(ChangeFlightActivity.this);
        } else {
          viewHolder.setNormal(ChangeFlightActivity.this);
        }

        // Hidden first so that a recycled row does not keep an earlier row's error.
        viewHolder.tripError.setVisibility(View.GONE);
        if (!source.isBookable()) {
          viewHolder.mLayoutMain.setBackgroundResource(R.color.list_item_background_warning);
          viewHolder.tripError.setText(source.error);
          viewHolder.tripError.setVisibility(View.VISIBLE);
        }
        viewHolder.fromCity.setText(source.origin);
        viewHolder.toCity.setText(source.destination);
      }

      return convertView;
    }
  }
  
  /**
   * Left empty because selection is handled by the listener on each row's main layout.
   */
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
  }
  
  @Override
  public void onResume() {
    super.onResume();
    FirebaseAnalyticsHandler.trackPageview(this, "/ChangeFlight");
  }

  /**
   * Treats the booking as successful only when the status is "OK", ignoring case. Any other
   * status, or a missing payload, shows an error dialog. On success, AllTripsActivity is opened
   * with FLAG_ACTIVITY_CLEAR_TOP.
   */
  private final CallbackInterface<BookFlightParser.BookFlightResult> changeFlightCallback = new CallbackInterface<BookFlightParser.BookFlightResult>() {

    @Override
    public void didFinish(CallbackPayload<BookFlightParser.BookFlightResult> cPayload) {
      boolean success = false;
      if (cPayload != null && cPayload.payload != null) {
        BookFlightParser.BookFlightResult payload = cPayload.payload;
        String statusCode = payload.currentStatusCode;
        if (statusCode.equalsIgnoreCase("Error")) {
          success = false;
        } else if (statusCode.equalsIgnoreCase("OK")) {
          success = true;
        }
      }

      if (success) {
        Intent intent = new Intent(ChangeFlightActivity.this, AllTripsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } else {
        MessagingService.showSimpleMessageDialog(ChangeFlightActivity.this,
            getString(R.string.error_key),
            getString(R.string.dialog_alert_text));
      }
    }

    @Override
    public void noInternet() {
      DorleLia.showMessageToUser(getString(R.string.no_network_message),
          ChangeFlightActivity.this);

    }
  };
}
