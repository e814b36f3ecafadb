/*
 * Runs hotel booking end to end: a city search on SelectHotelLocationActivity, dates on
 * SelectHotelActivity, rooms on SelectRoomActivity, then NewHotelConfirmActivity and back to the
 * trip list. Each screen is built with next from the Intent the previous one recorded. The helpers
 * are called as searchOslo, then confirm, then book on one flow, and book finds the single new
 * order by comparing the server's order numbers before and after. Tests cover listed hotels, rooms
 * and rules, a business booking, a private booking that goes through the terms screen and a
 * service-package choice, a session that expires once, and changing a booked stay.
 */
package no.dorlelia.activity.newhotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.activity.InfoActivity;
import no.dorlelia.activity.TermsAndConditionsActivity;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.Trip;

public class SelectHotelLocationActivityTest extends AppTest {

    /** Follows the Intent the screen started into the next screen. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the recorded Intent off the shadow's record, and the class
        // check fails early if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Calling getView with no recycled view inflates the row without laying out the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a day in the date dialog that a click on the date field opens. */
    private static void pickDate(Activity screen, int field, LocalDate day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while LocalDate's are one-based, hence the minus
        // one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private SelectHotelLocationActivity location() {
        return Robolectric.buildActivity(SelectHotelLocationActivity.class, new Intent(app, SelectHotelLocationActivity.class)).setup().get();
    }

    /** Searches "Oslo" and picks the city; returns the hotel screen with its hotels listed. */
    private SelectHotelActivity searchOslo(SelectHotelLocationActivity location, LocalDate in, LocalDate out) throws InterruptedException {
        ((EditText) location.findViewById(R.id.location_inputfield)).setText("Oslo");
        RecyclerView cities = location.findViewById(R.id.recycler_view);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 1);
        // measure(0, 0) is UNSPECIFIED in both directions. The layout then gives the list a 1000
        // by 2000 area so its children exist for getChildAt to search.
        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 2000);
        View oslo = null;
        // The last child whose name reads exactly "Oslo" is kept, so rows with longer names are
        // skipped.
        for (int i = 0; i < cities.getChildCount(); i++) {
            TextView name = cities.getChildAt(i).findViewById(R.id.destination_name);
            if (name != null && name.getText().toString().equals("Oslo")) {
                oslo = cities.getChildAt(i);
            }
        }
        // If no row matched, oslo is still null and this click throws.
        oslo.performClick();
        SelectHotelActivity hotels = next(location, SelectHotelActivity.class);
        // Both dates are set before the test waits for the hotel list's adapter.
        pickDate(hotels, R.id.select_hotel_from_date, in);
        pickDate(hotels, R.id.select_hotel_to_date, out);
        ListView list = hotels.findViewById(R.id.hotel_list);
        waitUntil(() -> list.getAdapter() != null);
        return hotels;
    }

    @Test
    public void searchShowsTheCitysHotelsAndAHotelsRoomsWithRules() throws Exception {
        logIn("kari", "fjord2024");
        // Dates are counted from server.today(), not from the device clock.
        LocalDate in = server.today().plusDays(10);
        SelectHotelActivity hotels = searchOslo(location(), in, in.plusDays(2));
        ListView list = hotels.findViewById(R.id.hotel_list);
        // Oslo has two hotels, listed in this order.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Fjordhotell Oslo Sentrum", text(first, R.id.hotelName));
        assertEquals("Kysthotell Bjørvika", text(row(list, 1), R.id.hotelName));

        first.findViewById(R.id.root).performClick();
        SelectRoomActivity rooms = next(hotels, SelectRoomActivity.class);
        ListView roomList = rooms.findViewById(R.id.roomList);
        waitUntil(() -> roomList.getAdapter() != null);
        // One guest: both single rooms and the double room
        assertEquals(3, roomList.getAdapter().getCount());
        View single = row(roomList, 0);
        assertEquals("Enkeltrom", text(single, R.id.description));
        assertEquals("1190", text(single, R.id.price));

        single.findViewById(R.id.info).performClick();
        waitUntil(() -> shadowOf(rooms).peekNextStartedActivity() != null);
        InfoActivity rules = next(rooms, InfoActivity.class);
        RecyclerView ruleList = rules.findViewById(R.id.infoRecyclerView);
        // The info list is laid out so getChildAt has rows. It holds three items, the "Regler"
        // header first.
        ruleList.measure(0, 0);
        ruleList.layout(0, 0, 1000, 2000);
        assertEquals(3, ruleList.getAdapter().getItemCount());
        assertEquals("Regler", text(ruleList.getChildAt(0), R.id.header));
        // Two nights at the single room's 1190 gives 2380.
        assertTrue(text(ruleList.getChildAt(1), R.id.text).contains("2 netter: 2380 NOK"));
    }

    private AllTripsActivity tripList() throws InterruptedException {
        AllTripsActivity trips = Robolectric.buildActivity(AllTripsActivity.class, new Intent(app, AllTripsActivity.class)).setup().get();
        ListView list = trips.findViewById(R.id.tripList);
        // The wait is for a non-empty list, so the buttons are pressed on a loaded trip list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return trips;
    }

    /** Opens the first Oslo hotel's room at the position and waits for the forms of payment. */
    private NewHotelConfirmActivity confirm(SelectHotelActivity hotels, int room) throws InterruptedException {
        row(hotels.findViewById(R.id.hotel_list), 0).findViewById(R.id.root).performClick();
        SelectRoomActivity rooms = next(hotels, SelectRoomActivity.class);
        ListView roomList = rooms.findViewById(R.id.roomList);
        waitUntil(() -> roomList.getAdapter() != null);
        row(roomList, room).findViewById(R.id.hotel_list_cell).performClick();
        NewHotelConfirmActivity confirm = next(rooms, NewHotelConfirmActivity.class);
        // The confirm screen's book button is pressed only after DorleLia's payment service has
        // forms of payment.
        waitUntil(() -> DorleLia.getPaymentService().getFormsOfPayment() != null);
        return confirm;
    }

    /** Books, confirms the receipt and returns the new order as the trip list shows it. */
    private Trip book(NewHotelConfirmActivity confirm, String username) throws InterruptedException {
        // Copies are taken because the list after booking has the earlier numbers removed, and
        // exactly one number must remain.
        List<Integer> orders = new ArrayList<>(server.orderNumbers(username));
        confirm.findViewById(R.id.newhotel_book_button).performClick();
        // No toast may follow the book click. A toast here would be a refusal, like the
        // service-package warning.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The wait is for an AlertDialog with a non-empty message, so the receipt is read rather
        // than an earlier dialog without text.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !message(ShadowDialog.getLatestDialog()).isEmpty());
        AlertDialog receipt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.book_hotel_confirm_text), message(receipt));
        receipt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button starts the trip list, and the wait lasts until that start is
        // recorded.
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);

        List<Integer> added = new ArrayList<>(server.orderNumbers(username));
        added.removeAll(orders);
        assertEquals(1, added.size());
        AllTripsActivity trips = next(confirm, AllTripsActivity.class);
        ListView list = trips.findViewById(R.id.tripList);
        // A one-element array lets the lambda store the trip it finds.
        Trip[] stay = new Trip[1];
        waitUntil(() -> {
            // The adapter is null-checked in the loop condition because the list may not be loaded
            // on early checks.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Trip trip = (Trip) list.getAdapter().getItem(i);
                if (trip.getOrderNumber() == added.get(0)) {
                    stay[0] = trip;
                }
            }
            return stay[0] != null;
        });
        return stay[0];
    }

    @Test
    public void businessBookingEndsInAStayOnTheTripList() throws Exception {
        logIn("kari", "fjord2024");
        AllTripsActivity trips = tripList();
        trips.findViewById(R.id.btn_hotel).performClick();
        LocalDate in = server.today().plusDays(20);
        // The trip list's hotel button leads to the location screen, and room position 1 is
        // chosen.
        NewHotelConfirmActivity confirm = confirm(searchOslo(next(trips, SelectHotelLocationActivity.class), in, in.plusDays(2)), 1);
        // The flexible single room, 2 nights at 1490, guaranteed by card
        assertEquals("NOK 2980", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());

        Trip stay = book(confirm, "kari");
        assertTrue(stay.isHotel());
        assertEquals("Oslo", stay.getDestination().getDestinationName());
    }

    @Test
    public void privateBookingAfterAcceptingTermsAndChoosingTheServicePackageEndsInAStay() throws Exception {
        // Ola is a private user and not yet an easy member, so the hotel button opens the terms
        // screen first.
        logIn("ola", "ferie2024");
        AllTripsActivity trips = tripList();
        trips.findViewById(R.id.btn_hotel).performClick();
        TermsAndConditionsActivity terms = next(trips, TermsAndConditionsActivity.class);
        ((CheckBox) terms.findViewById(R.id.accept_checkbox)).setChecked(true);
        terms.findViewById(R.id.continue_button).performClick();
        // After continue the terms screen finishes, and its started Intent leads on to the
        // location screen.
        waitUntil(terms::isFinishing);
        LocalDate in = server.today().plusDays(20);
        NewHotelConfirmActivity confirm = confirm(searchOslo(next(terms, SelectHotelLocationActivity.class), in, in.plusDays(2)), 0);

        // Undecided on the service package: the app refuses to book
        confirm.findViewById(R.id.newhotel_book_button).performClick();
        assertEquals(app.getString(R.string.warning_decide_on_service_package), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so book's no-toast check is not tripped by this warning.
        ShadowToast.reset();
        confirm.findViewById(R.id.service_package_view).findViewById(R.id.accept_button).performClick();
        int servicePackage = DorleLia.getPaymentService().getServicePackagePrice();
        // Room 0 costs 1190 a night, so two nights give 2380, and the chosen service package's
        // price is added to that.
        assertEquals("NOK " + (2 * 1190 + servicePackage), ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());

        assertTrue(book(confirm, "ola").isHotel());
    }

    /** Opens the first hotel's rooms and returns how many are listed. */
    private int roomCount(SelectHotelActivity hotels) throws InterruptedException {
        row(hotels.findViewById(R.id.hotel_list), 0).findViewById(R.id.root).performClick();
        ListView roomList = next(hotels, SelectRoomActivity.class).findViewById(R.id.roomList);
        waitUntil(() -> roomList.getAdapter() != null);
        return roomList.getAdapter().getCount();
    }

    @Test
    public void anExpiredSessionOnceDoesNotMakeEveryLaterRoomSearchLogInAgain() throws Exception {
        logIn("kari", "fjord2024");
        LocalDate in = server.today().plusDays(10);
        SelectHotelActivity hotels = searchOslo(location(), in, in.plusDays(2));
        // Sessions expire after the hotel list is shown, so the first room request is the one the
        // server refuses.
        server.expireSessions();
        // The server answers 401: the app logs in again and asks once more
        assertEquals(3, roomCount(hotels));
        // This is the session after the new log-in. The second room search must leave it unchanged
        // and list the same three rooms, not six.
        String session = DorleLia.LOGINDETAIL.loginID;
        // The next search is answered at once, not read twice into one list after another log-in
        assertEquals(3, roomCount(hotels));
        assertEquals(session, DorleLia.LOGINDETAIL.loginID);
    }

    @Test
    public void changingAHotelSearchesTheStaysOwnDates() throws Exception {
        logIn("kari", "fjord2024");
        // Thirty days ahead, with a three-night stay.
        LocalDate in = server.today().plusDays(30);
        // A booked stay as ModelConverter.convertHotel makes it from the trip
        HotelStay stay = new HotelStay("C1", "ABC123", null, null, null, null, "Kysthotell Bjørvika", null, null, null, "SGL",
                "Oslo", "OSL", "HK", null, in.toString(), in.plusDays(3).toString(), null, null, null, null, null, null);
        Intent intent = new Intent(app, SelectHotelActivity.class);
        intent.putExtra("EXTRA_HOTEL_PARCELABLE", stay);
        // With EXTRA_IS_CHANGE_HOTEL, the screen is expected to take its dates from the stay, so
        // the hotels load without any date being picked.
        intent.putExtra("EXTRA_IS_CHANGE_HOTEL", true);
        SelectHotelActivity hotels = Robolectric.buildActivity(SelectHotelActivity.class, intent).setup().get();
        ListView list = hotels.findViewById(R.id.hotel_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Both date fields show dd.MM.yyyy: the stay's check-in day, and check-out three days
        // later.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        assertEquals(in.format(shown), text(hotels.findViewById(R.id.select_hotel_from_date), R.id.date_text));
        assertEquals(in.plusDays(3).format(shown), text(hotels.findViewById(R.id.select_hotel_to_date), R.id.date_text));
    }
}
