/*
 * Collects the string keys the app passes to analytics: slash-separated screen paths for page
 * views, an event name and event parameter names, next to static tracking methods that take a
 * context, activity, bundle or key and value. Those method bodies are empty, so calls have no
 * effect, need no prior initialize call and may come in any order.
 */
package no.dorlelia.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Used only through static members; nothing in the class needs an instance.
 */
public class FirebaseAnalyticsHandler {

	// ________________________________________________________________________________________________

	// / Constant
	// /

	public static final String MENU = "/Menu";
	/**
	 * Screen paths form a hierarchy in which each child repeats its parent's path and adds one
	 * segment, for example MENU_PROFILE_PUSH extends MENU_PROFILE with /Push, which itself extends
	 * MENU.
	 */
	public static final String MENU_PROFILE = "/Menu/Profile";
	public static final String MENU_PROFILE_PUSH = "/Menu/Profile/Push";
	public static final String FLIGHT_SEARCH = "/FlightSearch";
	public static final String FLIGHT_SEARCH_SELECT_FLIGHTS = "/FlightSearch/SelectFlights";
	public static final String FLIGHT_SEARCH_SELECT_FARE = "/FlightSearch/SelectFare";
	public static final String FLIGHT_SEARCH_RETURN_DATE = "/FlightSearch/ReturnDate";
	public static final String FLIGHT_SEARCH_BOOK_CONFIRM = "/FlightSearch/BookConfirm";
	public static final String CAR_SEARCH_SELECT_CITY = "/CarSearch/SelectCity";
	public static final String CAR_SEARCH_MAP = "/CarSearch/Map";
	public static final String CAR_SEARCH_SELECT_DATES = "/CarSearch/SelectDates";
	public static final String CAR_SEARCH_SELECT_CAR = "/CarSearch/SelectCar";
	public static final String CAR_SEARCH_BOOK_CONFIRM = "/CarSearch/BookConfirm";
	public static final String HOTEL_SEARCH_SELECT_LOCATION = "/HotelSearch/SelectLocation";
	public static final String HOTEL_SEARCH_MAP = "/HotelSearch/Map";
	public static final String HOTEL_SEARCH_SELECT_HOTEL = "/HotelSearch/SelectHotel";
	public static final String HOTEL_SEARCH_SELECT_ROOM = "/HotelSearch/SelectRoom";
	public static final String HOTEL_SEARCH_BOOK_CONFIRM = "/HotelSearch/BookConfirm";
	/**
	 * These trip-list paths, and LOGIN below, start without a leading slash, unlike the menu and
	 * search paths above.
	 */
	public static final String TRIP_LIST = "TripList";
	public static final String TRIP_LIST_TRIP = "TripList/Trip";
	public static final String TRIP_DETAILS_CHANGE_HOTEL = "TripList/Trip/ChangeHotel";
	public static final String TRIP_LIST_TRIP_CARD = "TripList/Trip/Card";
	public static final String TRIP_LIST_TRIP_CARD_CHECKIN = "TripList/Trip/Card/Checkin";
	public static final String TRIP_LIST_TRIP_CARD_MAP = "TripList/Trip/Card/Map";
	public static final String TRIP_LIST_TRIP_CARD_LONELY_PLANET = "TripList/Trip/Card/LonelyPLanet";
	public static final String LOGIN = "Login";

	/**
	 * Single segments, each starting with a slash, rather than full screen paths on their own.
	 */
	public static final String FROM_DATE = "/FromDate";

	public static final String NEW = "/New";
	public static final String ADD = "/Add";

	// ________________________________________________________________________________________________

	// / Events
	// /

	public static class Event {
		/**
		 * Event names use lower-case words joined by underscores rather than slash paths.
		 */
		public static final String CHANGE_FLIGHT = "change_flight";

		/**
		 * Protected constructor lets only subclasses and classes in this package create an
		 * instance; the class exists to hold constants.
		 */
		protected Event() {
		}
	}

	// ________________________________________________________________________________________________

	// / Params
	// /

	public static class Param {
		/**
		 * Keys in the same underscore form as the event name.
		 */
		public static final String OLD_SEARCH = "old_search";
		public static final String NEW_SEARCH = "new_search";
		public static final String NOTIFICATION_SETTING = "notification_setting";

		/**
		 * Same restriction as the Event constructor.
		 */
		protected Param() {
		}
	}

	// ________________________________________________________________________________________________

	// / Fields
	// /

	private static FirebaseAnalytics firebaseAnalytics;

	// ________________________________________________________________________________________________

	// / Init
	// /

	public static void initialize(Context context) {
		// no-op
	}

	// ________________________________________________________________________________________________

	// / User
	// /

	public static void setUser() {
		// no-op
	}

	// ________________________________________________________________________________________________

	// / Track event
	// /

	public static void trackEvent(String event, Bundle params) {
		// no-op
	}
	
	// ________________________________________________________________________________________________

	// / Track Pageview
	// /

	public static void trackPageview(Activity activity, String path) {
		// no-op
	}

	// ________________________________________________________________________________________________

	// / Track user property
	// /

	public static void trackUserProperty(String key, String value) {
		// no-op
	}
}
