/*
 * Turns API response objects from login, order, fare and schedule calls into the app's model
 * objects and display DTOs, using only static methods and no shared state. convertTripDetails is
 * the main chain: for each itinerary it calls the per-segment converters for flights, hotels,
 * cars, rails and miscellaneous items, keeps only one traveller's segments, and collects them in a
 * TripDetailDto. Fare and schedule conversion flatten nested fare items and segments into parallel
 * lists or into first-segment and last-segment summaries, and convertFareList returns its fares
 * ordered by price. Dates arrive as strings and are parsed with SimpleDateFormat or Joda-Time, and
 * each path handles a failed parse differently.
 */
package no.dorlelia.service;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import no.dorlelia.model.AvailableFlight;
import no.dorlelia.model.CarRental;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.Destination;
import no.dorlelia.model.Email;
import no.dorlelia.model.Flight;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Lac;
import no.dorlelia.model.Misc;
import no.dorlelia.model.Phone;
import no.dorlelia.model.PossibleFlight;
import no.dorlelia.model.Rail;
import no.dorlelia.model.Trip;
import no.dorlelia.model.User;
import no.dorlelia.model.UserReference;
import no.dorlelia.model.UserReferenceOption;
import no.dorlelia.model.api.air.AAirFareResult;
import no.dorlelia.model.api.air.AFare;
import no.dorlelia.model.api.air.AFareItem;
import no.dorlelia.model.api.air.AMissedSaving;
import no.dorlelia.model.api.car.ACarFare;
import no.dorlelia.model.api.changeflight.ASchedule;
import no.dorlelia.model.api.changeflight.flight.AFlight;
import no.dorlelia.model.api.changeflight.flight.ASegment;
import no.dorlelia.model.api.login.ACreditCard;
import no.dorlelia.model.api.login.ADestination;
import no.dorlelia.model.api.login.AEmail;
import no.dorlelia.model.api.login.ALac;
import no.dorlelia.model.api.login.ALacReference;
import no.dorlelia.model.api.login.ALoginTac;
import no.dorlelia.model.api.login.APhone;
import no.dorlelia.model.api.login.AReferenceOptionItem;
import no.dorlelia.model.api.order.ACar;
import no.dorlelia.model.api.order.ACarSegment;
import no.dorlelia.model.api.order.AGeoCode;
import no.dorlelia.model.api.order.AHotel;
import no.dorlelia.model.api.order.AHotelSegment;
import no.dorlelia.model.api.order.AItinerary;
import no.dorlelia.model.api.order.AItineraryResult;
import no.dorlelia.model.api.order.ALink;
import no.dorlelia.model.api.order.AMiscSegment;
import no.dorlelia.model.api.order.ARail;
import no.dorlelia.model.api.order.ARailSegment;
import no.dorlelia.model.api.order.ATravelOrder;
import no.dorlelia.model.api.order.ATravellerInformation;
import no.dorlelia.model.dto.CarRentalDto;
import no.dorlelia.model.dto.FareDto;
import no.dorlelia.model.dto.TripDetailDto;
import no.dorlelia.model.enums.PhoneType;
import no.dorlelia.update.views.mymodels.UGeoCode;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ModelConverter
{
	/**
	 * Builds one FareDto per API fare, drops fares that lack search or ticket-type strings, and
	 * returns the rest sorted by ascending price.
	 */
	public static List<FareDto> convertFareList(AAirFareResult airFareResult)
    {
        List<FareDto> fares = new ArrayList<>();

        AMissedSaving moneySaver = null;
        // Stays null when the result has no savings entry, and then no fare gets missed-saving
        // data.
        Integer missedSavingLimit = null;
        int missedSavings = airFareResult.getSavings().size();
        if (missedSavings > 0)
        {
            moneySaver = airFareResult.getSavings().get(0);
            // Only the first savings entry is used, and the threshold is its reference value plus
            // its limit; for example, a reference of 1000 and a limit of 200 give 1200.
            missedSavingLimit = moneySaver.getRefValue() + moneySaver.getLimitValue();
        }

        for(AFare aFare : airFareResult.getFares())
        {
            FareDto fare = new FareDto();

            fare.currency = aFare.getCurrencyCode();
            fare.price = aFare.getValueTotal();
            // The first fare item is treated as the outward leg and the last as the return leg, so
            // a one-item fare uses the same item for both.
            AFareItem outwardItem = aFare.getFareItems().get(0);
            AFareItem returnItem = aFare.getFareItems().get(aFare.getFareItems().size() - 1);

            // A non-null value on the item wins, and otherwise the fare-level flag applies;
            // prepaid below follows the same rule.
            fare.isAgreedFareOutwards = outwardItem.getAgreedFare() != null  ? outwardItem.getAgreedFare() : aFare.getAgreedFare();
            fare.isAgreedFareReturn = returnItem.getAgreedFare() != null  ? returnItem.getAgreedFare() : aFare.getAgreedFare();

            fare.isPrepaidOutWards = outwardItem.getPrepaid() != null ? outwardItem.getPrepaid() : aFare.getPrepaid();
            fare.isPrepaidReturn = returnItem.getPrepaid() != null ? returnItem.getPrepaid() : aFare.getPrepaid();

            // A fare is kept only if every search string it needs is present, and either branch
            // below can clear this flag.
            boolean shouldAddToList = true;
            // For a non-combi fare, one fare-level search string books the whole fare, so it needs
            // both a search and a ticket type at fare level.
            if (!aFare.isCombiFare())
            {
                if (!TextUtils.isEmpty(aFare.getSearch()) && !TextUtils.isEmpty(aFare.getTicketType()))
                    fare.searchBookStrings.add(aFare.getSearch());
                else
                    shouldAddToList = false;
            }
            for (AFareItem item : aFare.getFareItems())
            {
                String type = item.getService();

                // The type label is the item's service, with the first fare segment's class code
                // appended when there is one; for example, service Economy with class Y becomes
                // "Economy (Y)".
                if (!TextUtils.isEmpty(item.getFlight().getFareSegments().get(0).getClassCode()))
                    type += " (" + item.getFlight().getFareSegments().get(0).getClassCode() + ")";

                fare.types.add(type);

                // A combi fare is booked per item, so each item must carry its own search and
                // ticket type, and one incomplete item drops the whole fare.
                if (aFare.isCombiFare())
                {
                    if (TextUtils.isEmpty(item.getSearch()) || TextUtils.isEmpty(item.getTicketType()))
                        shouldAddToList = false;
                    else
                        fare.searchBookStrings.add(item.getSearch());
                }

                // An item level ticket type overrides the one of the fare.
                String ticketKey = item.getTicketType();
                if(ticketKey == null || ticketKey.isEmpty())
                    ticketKey = aFare.getTicketType();

                // This list gets one entry per fare item, in item order, so its indexes line up
                // with types.
                fare.searchTicketTypes.add(ticketKey);

                // Segment data is flattened across items, and segmentCounts records how many
                // segments each item added so the flat lists can be split again; items with 2 and
                // 1 segments give counts [2, 1] and three departure codes.
                fare.segmentCounts.add(item.getFlight().getFareSegments().size());
                for(ASegment segment : item.getFlight().getFareSegments())
                {
                    fare.departureCodes.add(segment.getOrigin().getLocation().getCode());
                    fare.destinationCodes.add(segment.getDestination().getLocation().getCode());
                    fare.baggageCounts.add(segment.getBaggageCount());
                    fare.baggageTypes.add(segment.getBaggageType());
                }
            }

            if (missedSavingLimit != null) {
                // The fare is flagged when its total is strictly above the threshold; with a
                // threshold of 1200, a fare totalling 1300 is flagged and one totalling 1200 is
                // not.
                fare.setReportMissedSaving(aFare.getValueTotal() > missedSavingLimit);
                fare.setMissedSaving(moneySaver);
                // The currency code and the reference value are joined with no separator, so NOK
                // and 1000 give "NOK1000".
                fare.setMissedSavingValue(moneySaver.getRefCurrencyCode() + moneySaver.getRefValue());
            }

            if (shouldAddToList)
                fares.add(fare);
        }

        // Sorting happens after filtering, so only the kept fares are ordered, cheapest first, by
        // their int price.
        Collections.sort(fares, new Comparator<FareDto>()
        {
            @Override
            public int compare(FareDto arg0, FareDto arg1)
            {
                return Integer.compare(arg0.price, arg1.price);
            }
        });

        return fares;
    }

	/**
	 * Copies the card fields and attaches the card to a user; the overload below copies the same
	 * fields but attaches the card to a Lac.
	 */
	public static CreditCard convertCreditCard(ACreditCard creditCard, CardType type, User user)
    {
        return new CreditCard(user, type, creditCard.getNo(), creditCard.getDisplay(), creditCard.getExpMonth(),
                creditCard.getExpYear(), creditCard.isBusiness(), creditCard.isPrivate(), creditCard.isHotel(),
                creditCard.isLodge());

    }

    public static CreditCard convertCreditCard(ACreditCard creditCard, CardType type, Lac lac)
    {
        return new CreditCard(lac, type, creditCard.getNo(), creditCard.getDisplay(), creditCard.getExpMonth(),
                creditCard.getExpYear(), creditCard.isBusiness(), creditCard.isPrivate(), creditCard.isHotel(),
                creditCard.isLodge());

    }

	/**
	 * idFirstLac is passed through unchanged as the second constructor argument next to the fields
	 * read from the API object.
	 */
	public static Lac convertLac(ALac lac, int idFirstLac, User theUser)
    {
        return new Lac(
                lac.getNo(),
                idFirstLac,
                lac.getPolicyCode(),
                lac.getConfigCode(),
                lac.getName(),
                theUser,
                lac.getMethodOfPayment(),
                lac.getType());
    }

	public static Email convertEmail(AEmail aEmail, User theUser)
    {
        // The first constructor argument is passed as null, and the address keeps its four flags:
        // e-ticket, itinerary, info and receipt.
        return new Email(null,
                aEmail.getEmail(),
                theUser,
                aEmail.isETicket(),
                aEmail.isItin(),
                aEmail.isInfo(),
                aEmail.isReceipt());
    }

    public static Phone convertPhone(APhone aPhone, User theUser)
    {
        return new Phone(null,
                theUser,
                PhoneType.parse(aPhone.getType()),
                aPhone.getCode(),
                aPhone.isReadOnly());
    }

	/**
	 * Writes the login data into the given User and returns that same instance, so the caller's
	 * object is changed in place rather than copied.
	 */
	public static User convertTac(ALoginTac loginTac, User user)
    {
        user.setId(loginTac.getNo());
        user.setFirstName(loginTac.getFirstName().getValue());
        user.setLastName(loginTac.getLastName().getValue());
        user.setUserName(loginTac.getUserName().getValue());
		user.setSex(loginTac.getSex().getValue());
        user.setEasyMember(loginTac.getRoles().isEasyMember());
        // Each optional block is skipped when its source is null, and the user then keeps whatever
        // values it already had for those fields.
        if (loginTac.getDefaultReferences() != null) {
            user.setDefaultCustRef(loginTac.getDefaultReferences().getCustRefValue());
            user.setDefaultTravCode(loginTac.getDefaultReferences().getTravCodeValue());
            user.setDefaultDepCode(loginTac.getDefaultReferences().getDepCodeValue());
            user.setDefaultProCode(loginTac.getDefaultReferences().getProCodeValue());
            user.setDefaultProSubCode(loginTac.getDefaultReferences().getProSubCodeValue());
        }
        if (loginTac.getPreference() != null && loginTac.getPreference().getAir() != null) {
            user.setSelectedPlaneSeatNumber(loginTac.getPreference().getAir().getSeatNo());
        }
        if (loginTac.getHomeAddress() != null) {
            user.setAddressStreet(loginTac.getHomeAddress().getAddress1());
            user.setAddressCountry(loginTac.getHomeAddress().getCountryName());
            user.setAddressZipCode(loginTac.getHomeAddress().getZipCode());
            user.setAddressZipName(loginTac.getHomeAddress().getZipName());
        }
        // An empty or null birth date string clears the stored date; any other value is parsed by
        // Joda-Time as an ISO date.
        if (!TextUtils.isEmpty(loginTac.getDateOfBirth().getValue())) {
            DateTime dt = DateTime.parse(loginTac.getDateOfBirth().getValue());
            user.setDateOfBirth(dt.toDate());
        } else {
            user.setDateOfBirth(null);
        }

        if (loginTac.getAccess() != null) {
            // Booking access is granted only when all four rights are set (air, car, hotel and
            // rail), so a user missing any one of them gets false.
            user.setAccessBook(loginTac.getAccess().isBookAir() && loginTac.getAccess().isBookCar() && loginTac.getAccess().isBookHotel() && loginTac.getAccess().isBookRail());
            user.setAccessProfile(loginTac.getAccess().isProfile());
        }
        if (loginTac.getOrigin() != null) {
            user.setOrigin(new Destination(
                    loginTac.getOrigin().getCity().getCode(),
                    loginTac.getOrigin().getCity().getName()));
        }
        if (loginTac.getDestination() != null) {
            user.setDestination(new Destination(
                    loginTac.getDestination().getCity().getCode(),
                    loginTac.getDestination().getCity().getName()));
        }
		return user;
    }
	
	/**
	 * Returns null for a null reference; otherwise it updates and returns current if one exists,
	 * and only creates a new UserReference when current is null.
	 */
	public static UserReference convertReference(ALacReference reference, Lac lac, UserReference current)
    {
        if (reference == null)
        {
            return null;
        }
        if (current != null)
        {
            // The existing object keeps its Lac link, and only the input flag, description and
            // title are refreshed.
            current.setNeedsInput(reference.isDynamic());
            current.setDescription(reference.getDescription());
            current.setTitle(reference.getLabel());
            return current;
        } else
        {
            return new UserReference(
                lac,
                reference.isDynamic(),
                reference.getDescription(),
                reference.getLabel());
        }
	}
	
	public static UserReferenceOption convertReferenceOption(AReferenceOptionItem option, UserReference ref)
    {
        // Wraps one selectable value and its display text, linked to its parent reference.
        return new UserReferenceOption(
            ref,
            option.getValue(),
            option.getText());
	}

    /**
     * Converts each itinerary segment of one booked flight into a Flight, so a multi-leg flight
     * yields several Flights; edit and delete come from the flight and are shared by all of its
     * segments.
     */
    public static List<Flight> convertFlight(AFlight aFlight, String pnr, Trip trip, String specifiedUserTravellerId)
    {
        List<Flight> flights = new ArrayList<>();

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

        for (ASegment flightSegment : aFlight.getItinerarySegments()) {

            // Only segments of the given traveller are converted.
            if (!flightSegment.isSameTraveller(specifiedUserTravellerId)) continue;

            Date outboundLocal = null;
            Date inboundLocal = null;

            // Dates that cannot be parsed stay null
            try {
                // If the departure fails to parse, both dates stay null; if only the arrival
                // fails, the departure date is kept and the arrival stays null.
                outboundLocal = parser.parse(flightSegment.getDeparture());
                inboundLocal = parser.parse(flightSegment.getArrival());
            } catch (ParseException e) {
            }
            String seatNumber = "";
            // The seat is read from the first traveller entry only, and it stays an empty string
            // when there is no entry or no seat information.
            if (flightSegment.getTravellerInformations().size() > 0) {
                if (flightSegment.getTravellerInformations().get(0).getSeatInformation() != null) {
                    seatNumber = flightSegment.getTravellerInformations().get(0).getSeatInformation().getSeatNo();
                }
            }
            // Origin coordinates become 0.0 when there is no geocode.
            AGeoCode geoCode = flightSegment.getOrigin().getLocation().getGeoCode();
            Flight flight = new Flight(flightSegment.getCarrier().getCode(),
                    flightSegment.getFlightNumber(), seatNumber,
                    flightSegment.getOrigin().getCity().getName(),
                    flightSegment.getOrigin().getCity().getCode(),
                    flightSegment.getOrigin().getLocation().getName(),
                    flightSegment.getOrigin().getLocation().getCode(),
                    flightSegment.getDestination().getCity().getName(),
                    flightSegment.getDestination().getCity().getCode(),
                    flightSegment.getDestination().getLocation().getName(),
                    flightSegment.getDestination().getLocation().getCode(),
                    flightSegment.getDestination().getLocation().getName(), flightSegment.getAirTime(),
                    flightSegment.getDepartureTerminal(), flightSegment.getArrivalTerminal(),
                    flightSegment.getStatus().getCode(), flightSegment.getStatus().getName(),
                    flightSegment.getDeparture(), flightSegment.getArrival(), outboundLocal,
                    inboundLocal, aFlight.getEdit(), aFlight.getDelete(),
                    flightSegment.getClassCode(), flightSegment.getBaggageCount(),
                    flightSegment.getBaggageType(), geoCode != null ? geoCode.getLatitude() : 0.0, geoCode != null ? geoCode.getLongitude() : 0.0,
                    pnr, trip);

            flights.add(flight);
        }

        return flights;
    }

    /**
     * Maps one hotel segment to a HotelStay; unlike flights and cars, a missing geocode gives null
     * coordinates rather than 0.0.
     */
    public static HotelStay convertHotel(AHotelSegment aHotelSegment, String gdsPnr, Trip trip)
    {
        AHotel hotel = aHotelSegment.getHotel();
        UGeoCode geoCode = hotel.getGeoCode();

        HotelStay hotelStay = new HotelStay(aHotelSegment.getConfirmationCode(),
                gdsPnr,
                hotel.getAddress1(),
                hotel.getZipName(),
                hotel.getZipCode(),
                hotel.getCountryName(),
                hotel.getName(),
                hotel.getAddress1(),
                hotel.getPhoneNo(),
                aHotelSegment.getRoom().getName(),
                aHotelSegment.getRoom().getCode(),
                hotel.getCity().City.Name,
                hotel.getCity().City.Code,
                aHotelSegment.getStatus().getCode(),
                aHotelSegment.getStatus().getName(),
                aHotelSegment.getCheckIn(),
                aHotelSegment.getCheckOut(),
                geoCode != null ? geoCode.Latitude : null,
                geoCode != null ? geoCode.Longitude : null,
                trip,
                aHotelSegment.getEdit(),
                aHotelSegment.getDelete(),
                aHotelSegment.getConfirmationCode());

        return hotelStay;
    }

    /**
     * Maps one car segment to a CarRental, using the pick-up location's geocode for the
     * coordinates, which default to 0.0.
     */
    public static CarRental convertCarRental(ACarSegment aCarSegment, String gdsPnr, Trip trip)
    {
        ACar car = aCarSegment.getCar();
        UGeoCode geoCode = aCarSegment.getPickUp().getGeoCode();

        CarRental carRental = new CarRental(gdsPnr,
                aCarSegment.getCompany().getName(),
                car.getCarClass().getDescription(),
                car.getTransmission().getDescription(),
                car.getType().getDescription(),
                aCarSegment.getPickUp().getAddress(),
                aCarSegment.getPickUp().getZipName(),
                aCarSegment.getDropOff().getZipName(),
                aCarSegment.getDropOff().getAddress(),
                aCarSegment.getStatus().getCode(),
                aCarSegment.getStatus().getName(),
                aCarSegment.getDelete(),
                aCarSegment.getPickUpDateTime(),
                aCarSegment.getDropOffDateTime(),
                aCarSegment.getConfirmationCode(),
                car.getAirCondition().getDescription(),
                geoCode != null ? geoCode.Latitude : 0.0,
                geoCode != null ? geoCode.Longitude : 0.0,
                aCarSegment.getPickUp().getZipCode(),
                trip);

        return carRental;
	}
	
	/**
	 * Maps a rail booking to a Rail using its single segment, with carriage and seat taken from
	 * the first traveller entry when there is one.
	 */
	public static Rail convertRail(ARail aRail, String gdsPnr, Trip trip)
    {
        ARailSegment aRailSegment = aRail.getSegment();

        ATravellerInformation travellerInformation = null;
        // Stays null when there are no traveller entries, and carriage and seat then become empty
        // strings.
        if (aRailSegment.getTravellerInformations().size() > 0)
        {
            travellerInformation = aRailSegment.getTravellerInformations().get(0);
        }

        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

        Date outbound = null;
        Date inbound = null;

        // Dates that cannot be parsed stay null
        try
        {
            outbound = parser.parse(aRailSegment.getDeparture());
            inbound = parser.parse(aRailSegment.getArrival());
        } catch (ParseException e)
        {
        }
        
        // For the seat, the seat information's number is used first, then the traveller entry's
        // own seat number, and an empty string when there is no traveller entry.
        Rail rail = new Rail(gdsPnr,
                travellerInformation != null ? travellerInformation.getCarriage() : "",
                aRailSegment.getCarrier().getName(),
                aRailSegment.getClassCode(),
                aRail.getConfirmationCode(),
                aRailSegment.getOrigin().DisplayName,
                aRailSegment.getDest().DisplayName,
                aRailSegment.getOrigin().Location.Name,
                aRailSegment.getDest().Location.Name,
                outbound,
                inbound,
                aRail.getPickupCode(),
                aRail.getPickupPoint().getName(),
                travellerInformation == null ? ""
                        : travellerInformation.getSeatInformation() != null ? travellerInformation.getSeatInformation().getSeatNo() : travellerInformation.getSeatNo(),
                aRail.getStatus().getName(),
                aRail.getStatus().getCode(),
                trip);

        return rail;
    }

    /**
     * Maps a miscellaneous segment to a Misc, joining its information lines into one text.
     */
    public static Misc convertMisc(AMiscSegment aMiscSegment, Trip trip)
    {
        String infoText = "";

        if (aMiscSegment.getInformation() != null) {
            // Lines are joined with newlines and no trailing newline, so ["a", "b"] gives "a\nb"
            // and a null or empty list gives "".
            for (int i = 0; i < aMiscSegment.getInformation().size(); i++) {
                if (i == 0) {
                    infoText = aMiscSegment.getInformation().get(i);
                } else {
                    infoText += "\n" + aMiscSegment.getInformation().get(i);
                }
            }
        }
        ADestination aDestination = aMiscSegment.getDest();
        // The date string goes through Joda-Time's ISO parse, which throws on a malformed value
        // rather than leaving it null, and a missing destination gives an empty display name.
        Misc misc = new Misc(aMiscSegment.getTitle(),
                DateTime.parse(aMiscSegment.getDate()).toDate(),
                aDestination == null ? "" : aDestination.getDisplayName(),
                aMiscSegment.getConfirmationCode(),
                infoText,
                trip);

        return misc;
	}

    /**
     * Builds one TripDetailDto per itinerary, each holding that itinerary's flights, hotels, cars,
     * rails and misc items for the result's traveller.
     */
    public static List<TripDetailDto> convertTripDetails(AItineraryResult aItineraryResult, Trip trip)
    {
        List<TripDetailDto> tripDetails = new ArrayList<>();

        // A null trip yields an empty list, because every converted item needs a trip to link to.
        if (trip != null)
        {
            if(aItineraryResult.getArrangement()!=null && aItineraryResult.getArrangement().getAttendee()!=null){
                List<ALink> links=aItineraryResult.getArrangement().getAttendee().getLinks();
                if(links!=null && links.size()>0){
                    // Only the first attendee link is stored as the trip's arrangement URL.
                    trip.setArrangementUrl(links.get(0).getUrl());
                }
            }
            
            // Every segment type below is filtered by this traveller id, so other travellers on
            // the same order are left out.
            String specifiedUserTravellerId=aItineraryResult.getUserTravellerId();

            if (aItineraryResult.getItineraries() != null) {
                for (AItinerary aItinerary : aItineraryResult.getItineraries()) {
                    // The DTO takes the trip's order number, and the result's order number is set
                    // on it as well.
                    TripDetailDto tripDetail = new TripDetailDto(trip.getOrderNumber());
                    tripDetail.setOrderNo(aItineraryResult.getOrderNo());

                    if (aItinerary.getAirs() != null) {
                        for (AFlight aFlight : aItinerary.getAirs()) {
                            // The traveller filter for flights is applied per segment inside
                            // convertFlight, not here.
                            tripDetail.flights.addAll(convertFlight(aFlight, aItinerary.getGdsPNR(), trip, specifiedUserTravellerId));
                        }
                    }

                    if (aItinerary.getHotels() != null) {
                        for (AHotelSegment aHotelSegment : aItinerary.getHotels()) {
                            // Hotels are checked per segment here before conversion.
                            if(!aHotelSegment.isSameTraveller(specifiedUserTravellerId)) continue;
                            HotelStay hotelStay = convertHotel(aHotelSegment, aItinerary.getGdsPNR(), trip);
                            tripDetail.hotelStays.add(hotelStay);
                        }
                    }

                    if (aItinerary.getCars() != null) {
                        for (ACarSegment aCarSegment : aItinerary.getCars()) {
                            // Null car, rail and misc entries are skipped before the traveller
                            // check.
                            if (aCarSegment != null && aCarSegment.isSameTraveller(specifiedUserTravellerId)) {
                                CarRental carRental = convertCarRental(aCarSegment, aItinerary.getGdsPNR(), trip);
                                tripDetail.carRentals.add(carRental);
                            }
                        }
                    }

                    if (aItinerary.getRails() != null) {
                        for (ARail aRail : aItinerary.getRails()) {
                            if (aRail != null && aRail.getSegment().isSameTraveller(specifiedUserTravellerId)) {
                                Rail rail = convertRail(aRail, aItinerary.getGdsPNR(), trip);
                                tripDetail.rails.add(rail);
                            }
                        }
                    }

                    if (aItinerary.getMiscs() != null) {
                        for (AMiscSegment aMiscSegment : aItinerary.getMiscs()) {
                            if (aMiscSegment != null && aMiscSegment.isSameTraveller(specifiedUserTravellerId)) {
                                Misc misc = convertMisc(aMiscSegment, trip);
                                tripDetail.miscs.add(misc);
                            }
                        }
                    }

                    // Runs after every list is filled, so it sees all of this itinerary's items.
                    tripDetail.setupAllData();
                    tripDetails.add(tripDetail);
                }
            }
        }
		return tripDetails;    	
    }
	
	/**
	 * Maps each travel order to a Trip for the given user; a null list gives an empty result, and
	 * the trip's last argument is passed as null.
	 */
	public static List<Trip> convertTrips(List<ATravelOrder> orders, User theUser)
    {
        ArrayList<Trip> tripList = new ArrayList<>();

        if (orders != null) {

            for (ATravelOrder order : orders) {
                // The first traveller's search string is used, or an empty string when there are
                // no travellers.
                String travellerSearch = "";
                if (order.getTravellers() != null) {
                    if (order.getTravellers().size() > 0) {
                        travellerSearch = order.getTravellers().get(0).getSearch();
                    }
                }
                Destination origin = new Destination(order.getOrigin(),
                        order.getOriginDisp());
                Destination destination = new Destination(order.getDest(),
                        order.getDestDisp());

                // The arrangement flag is true when the GDS PNR equals "ARR" followed by the order
                // number, ignoring case; order 1234 with PNR "arr1234" gives true.
                tripList.add(new Trip(order.getOrderNo(), travellerSearch, order.getStatus(), origin, destination,
                        DateTime.parse(order.getOutward()).toDate(), order.isAir(), order.isCar(),
                        order.isHotel(), order.isRail(),
                        ("ARR" + order.getOrderNo()).equalsIgnoreCase(order.getGDSPNR()), theUser, null));
            }
        }
		return tripList;
    }

    /**
     * Builds one AvailableFlight for a schedule, converting each listed flight into a
     * PossibleFlight and keeping their order.
     */
    public static AvailableFlight convertSchedule(ASchedule schedule)
    {
        ArrayList<PossibleFlight> possibleFlights =  new ArrayList<PossibleFlight>();

        for (AFlight flight : schedule.getFlights()) {
            possibleFlights.add(convertFlight(flight));
        }

        return new AvailableFlight(schedule.getNumber(), schedule.getDate(),
                schedule.getDestination().getCity().getCode(),
                schedule.getDestination().getCity().getName(),
                schedule.getOrigin().getCity().getCode(), schedule.getOrigin().getCity().getName(),
                possibleFlights);
    }

    /**
     * Summarises a flight by its first and last fare segments: departure time, origin and carrier
     * come from the first, and arrival and destination from the last; segments A to B and B to C
     * give origin A and destination C.
     */
    private static PossibleFlight convertFlight(AFlight flight){

        ASegment firstFareSegment = flight.getFareSegments().get(0);
        ASegment lastFareSegment = flight.getFareSegments().get(flight.getFareSegments().size() - 1);

        return new PossibleFlight(flight.getAirTime(), lastFareSegment.getArrival(),
                flight.getCurrencyCode(), firstFareSegment.getDeparture(), lastFareSegment.getDestination().getLocation().getCode(),
                lastFareSegment.getDestination().getLocation().getName(), flight.getKgCO2(),
                firstFareSegment.getOrigin().getLocation().getCode(),
                firstFareSegment.getOrigin().getLocation().getName(),
                flight.getSearch(), flight.getValueTotal1(),
                flight.getValueTotal2(), firstFareSegment.getCarrier().getName(),
                flight.getWarning(), flight.getError(), flight.isAgreedFare(),
                flight);
	}
	
	/**
	 * Builds a CarRentalDto for one car offer, with a display label and parsed pick-up and
	 * drop-off times.
	 */
	public static CarRentalDto convertCarFare(ACarFare carFare)
    {
		String carFamily = "";
		// Without a model the label is class code, class description and type, so C, Compact and
		// Wagon give "C Compact, Wagon"; with a model it is the class code and the model, such as
		// "C Golf".
		if (TextUtils.isEmpty(carFare.getCar().getModel())) {
			carFamily = String.format("%s %s, %s",
					carFare.getCar().getCarClass().getCode(),
					carFare.getCar().getCarClass().getDescription(),
					carFare.getCar().getType().getDescription());
		} else {
			carFamily = String.format("%s %s", carFare.getCar().getCarClass().getCode(), carFare.getCar().getModel());
		}
		
		CarRentalDto carRental = new CarRentalDto(
				carFamily, 
				carFare.getChain().getName(),
				carFare.getPickUpLocation().getAddress(),
				carFare.getDropOffLocation().getAddress(), 
				carFare.getTotalValue(), 
				carFare.getTotalCurrencyCode(),
                parseFullDateTime(carFare.getPickUpDateTime()), 
                parseFullDateTime(carFare.getDropOffDateTime()), 
				carFare.getBookValue(), 
				carFare.getCarSupInfo(), 
				carFare.isAgreedFare(), 
				carFare.getCar().getDescription(), 
				carFare.isBHcar(),
                carFare.getCar().getImageUrl(),
                carFare); 
		return carRental;
    }

    /**
     * Parses a local date-time string with or without milliseconds, choosing the pattern by
     * length; a null string throws NullPointerException when its length is read.
     */
    public static DateTime parseFullDateTime(String dateTime) {
        // Exactly 19 characters matches "yyyy-MM-dd'T'HH:mm:ss", for example
        // "2020-01-02T10:30:00"; any other length is parsed with a millisecond part.
        if (dateTime.length() == 19) {
            try {
                DateTimeFormatter formatterIOS = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
                return formatterIOS.parseDateTime(dateTime);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                DateTimeFormatter formatterAndroid = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
                return formatterAndroid.parseDateTime(dateTime);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a parse failure, whose stack trace has been printed, and it returns
        // the current time instead of throwing.
        return DateTime.now();

    }
}
