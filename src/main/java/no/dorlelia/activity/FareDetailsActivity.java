/*
 * Builds and shows titled sections of label/value rows that describe a flight fare or a car rental
 * fare. The static prepareFlightDetails and prepareCarDetails turn API and DTO objects into a list
 * of FareDetailsDto. A caller passes that list in the EXTRA_DETAILS extra; onCreate reads it and
 * displayData adds one InfoSectionView section per entry. Both builders start with a symbol
 * section from prepareSymbolDetails and leave it out when no symbol applies. Sections therefore
 * run in this order: symbols, then the fixed sections, then one section per segment or per rule.
 */
package no.dorlelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.gui.InfoSectionView;
import no.dorlelia.model.api.car.ACarFareRuleHead;
import no.dorlelia.model.api.car.ACarFareRuleLine;
import no.dorlelia.model.api.changeflight.flight.AFlight;
import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.model.dto.FareDetailsDto;
import no.dorlelia.model.dto.FareDetailsRowDto;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

import timber.log.Timber;

public class FareDetailsActivity extends BaseActivity {

	public static final String EXTRA_DETAILS = "EXTRA_DETAILS";

	private ArrayList<FareDetailsDto> details;
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fare_details);

		container = findViewById(R.id.container);

		// The list has to be put as a parcelable array list under EXTRA_DETAILS; displayData
		// iterates it without a null check.
		details = getIntent().getParcelableArrayListExtra(EXTRA_DETAILS);

		displayData();
	}

	private void displayData() {
		// A single InfoSectionView holds all sections, in list order.
		InfoSectionView infoSectionView = new InfoSectionView(this);
		for (FareDetailsDto dto : details) {
			infoSectionView.addSection(dto.getSectionTitle(), dto.getValues());
		}

		container.addView(infoSectionView);
	}

	public static ArrayList<FareDetailsDto> prepareFlightDetails(Context context, AFlight flight) {

		ArrayList<FareDetailsDto> fareDetailsDtos = new ArrayList<>();
		// Symbol explanations
		ArrayList<FareDetailsRowDto> symbol = prepareSymbolDetails(context, flight.isAgreedFare(), false);
		if (symbol.size() > 0)
			fareDetailsDtos.add(new FareDetailsDto(context.getString(R.string.symbol_explanation), symbol));

		//Routeinfo
		Duration duration = new Duration(flight.getAirTime() * 1000);
		// Air time is multiplied by 1000 to get milliseconds, so it is read as seconds. Hours are
		// printed only from one hour up, which avoids a "0h" prefix: 5400 s is 5,400,000 ms and
		// prints "1h30m", while 2700 s prints "45m".
		PeriodFormatterBuilder periodFormatterBuilder = new PeriodFormatterBuilder();
		if (duration.getMillis() >= 3600000) {
			periodFormatterBuilder.appendHours().appendSuffix("h");
		}
		periodFormatterBuilder.appendMinutes().appendSuffix("m");

		ArrayList<FareDetailsRowDto> routeInfo = new ArrayList<>();

		// The CO2 value is inserted with %s, so it appears exactly as given, followed by "kg".
		routeInfo.add(new FareDetailsRowDto(context.getString(R.string.co2), String.format(Locale.getDefault(), "%s kg", flight.getKgCO2())));

		routeInfo.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_duration_label), periodFormatterBuilder.toFormatter().print(duration.toPeriod())));

		fareDetailsDtos.add(new FareDetailsDto(context.getString(R.string.route_information), routeInfo));

		// Each fare segment gets its own section, with a header of the form "origin city
		// (location) - destination city (location)".
		for (ASegment segment : flight.getFareSegments()) {
			ArrayList<FareDetailsRowDto> segmentDetails = new ArrayList<>();

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.price_info), segment.getInformation()));

			// Both timestamps must match this pattern, including milliseconds; otherwise Joda
			// throws IllegalArgumentException and the whole list fails to build.
			DateTime departureDate = DateTime.parse(segment.getDeparture(), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));

			DateTime arrivalDate = DateTime.parse(segment.getArrival(), DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));

			// Shown as the locale's full date followed by its short time.
			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_departure_label), String.format(Locale.getDefault(), "%s %s", departureDate.toString(DateTimeFormat.fullDate()), departureDate.toString(DateTimeFormat.shortTime()))));

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_arrival_label), String.format(Locale.getDefault(), "%s %s", arrivalDate.toString(DateTimeFormat.fullDate()), arrivalDate.toString(DateTimeFormat.shortTime()))));

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_flight_label), String.format(Locale.getDefault(), "%s %s", segment.getCarrier().getCode(), segment.getFlightNumber())));

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.stops), Integer.toString(segment.getNumberOfStops())));

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.bonuscard_header_flight), segment.getCarrier().getName()));

			// Uses the carrier from getCarrierCa when it is present; otherwise the segment's own
			// carrier code and name are repeated.
			String operatedBy = segment.getCarrierCa() != null ?
					String.format(Locale.getDefault(), "%s %s", segment.getCarrierCa().getCode(), segment.getCarrierCa().getName()) :
					String.format(Locale.getDefault(), "%s %s", segment.getCarrier().getCode(), segment.getCarrier().getName());

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.operated_by), operatedBy));

			segmentDetails.add(new FareDetailsRowDto(context.getString(R.string.equipment), segment.getEquipment().getName()));


			String header = String.format("%s (%s) - %s (%s)",
					segment.getOrigin().getCity().getName(),
					segment.getOrigin().getLocation().getName(),
					segment.getDestination().getCity().getName(),
					segment.getDestination().getLocation().getName());

			fareDetailsDtos.add(new FareDetailsDto(header, segmentDetails));
		}

		return fareDetailsDtos;
	}


	/**
	 * Produces the symbol section, then the pick-up and drop-off sections, then one section for
	 * each fare rule head that has lines.
	 */
	public static ArrayList<FareDetailsDto> prepareCarDetails(Context context, CarRentalDto dto, List<ACarFareRuleHead> carFareRuleHeads) {

		ArrayList<FareDetailsDto> fareDetailsDtos = new ArrayList<>();

		// isBHCar switches on the second symbol row, which the flight builder never shows.
		ArrayList<FareDetailsRowDto> symbol = prepareSymbolDetails(context, dto.isAgreedFare(), dto.isBHCar());

		if (symbol.size() > 0)
			fareDetailsDtos.add(new FareDetailsDto(context.getString(R.string.symbol_explanation), symbol));

		//Pick up
		ArrayList<FareDetailsRowDto> fareDetails = new ArrayList<>();
		// The address value spans two lines: chain name, a line break, then the location.
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.address_text), String.format(Locale.getDefault(), "%s\n%s", dto.getChainName(), dto.getPickUpLocation())));
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.opening_hours), String.format(Locale.getDefault(), "%s - %s", dto.getCarFare().getPickUpLocation().getOpenTime(), dto.getCarFare().getPickUpLocation().getCloseTime())));
		// Only the time of day is shown for pick-up and drop-off, not the date.
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_pickup_label), dto.getStartDateTime().toString(DateTimeFormat.shortTime())));
		fareDetailsDtos.add(new FareDetailsDto(context.getString(R.string.calendar_event_pickup_label), fareDetails));

		//Drop off
		fareDetails = new ArrayList<>();
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.address_text), String.format(Locale.getDefault(), "%s\n%s", dto.getChainName(), dto.getDropOffLocation())));
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.opening_hours), String.format(Locale.getDefault(), "%s - %s", dto.getCarFare().getDropOffLocation().getOpenTime(), dto.getCarFare().getDropOffLocation().getCloseTime())));
		fareDetails.add(new FareDetailsRowDto(context.getString(R.string.calendar_event_dropoff_label), dto.getEndDateTime().toString(DateTimeFormat.shortTime())));
		fareDetailsDtos.add(new FareDetailsDto(context.getString(R.string.calendar_event_dropoff_label), fareDetails));

		// Heads whose line list is null are skipped, but an empty list still yields a titled
		// section with no rows. Each rule line becomes a row labelled "-".
		for (ACarFareRuleHead carFareRuleHead : carFareRuleHeads) {
			if (carFareRuleHead.getCarRuleLines() != null) {
				fareDetails = new ArrayList<>();
				for (ACarFareRuleLine acarFareRuleLine : carFareRuleHead.getCarRuleLines()) {
					fareDetails.add(new FareDetailsRowDto("-", acarFareRuleLine.getText()));
				}
				fareDetailsDtos.add(new FareDetailsDto(carFareRuleHead.getTitle(), fareDetails));
			}
		}

		return fareDetailsDtos;
	}

	/**
	 * Returns zero to two rows, each carrying an icon resource instead of a text value; an empty
	 * result makes the callers leave out the symbol section.
	 */
	private static ArrayList<FareDetailsRowDto> prepareSymbolDetails(Context context, boolean agreedFare, boolean isSelected) {
		ArrayList<FareDetailsRowDto> symbol = new ArrayList<>();

		if (agreedFare)
			symbol.add(new FareDetailsRowDto(context.getString(R.string.agreed_fare_1), R.drawable.ic_bh_agreed_white));
		if (isSelected)
			symbol.add(new FareDetailsRowDto(context.getString(R.string.bh_selected_car_symbol), R.drawable.ic_private_lac));

		return symbol;
	}


}
