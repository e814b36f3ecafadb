/*
 * Walks the settings hub reached from the trip list: personal details, air and train bonus cards,
 * credit cards, notifications, preferences and the About screen, with each change checked on the
 * server fixture inherited from AppTest. A test moves between screens by following the intent the
 * last click started and by feeding the app's dialogs through shared helpers. Main-looper work is
 * drained whenever a dialog opens or closes. Server state is often read back by logging in again,
 * which reloads the user's data into the local database. Two further tests cover profile edit
 * transactions directly and the preferences screen without a user.
 */
package no.dorlelia.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import no.dorlelia.AppTest;
import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.AllTripsActivity;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.service.ProfileEditorService;

public class SettingsMenuActivityTest extends AppTest {

    /** Logs in, opens the trip list and from its person header the settings hub. */
    private SettingsMenuActivity openHub(String user, String password) throws Exception {
        // Logging in comes first, because the trip list and the hub read the current user.
        logIn(user, password);
        AllTripsActivity trips = Robolectric.buildActivity(AllTripsActivity.class).setup().get();
        trips.findViewById(R.id.alltrips_person_header).performClick();
        Intent intent = shadowOf(trips).getNextStartedActivity();
        assertEquals(SettingsMenuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsMenuActivity.class, intent).setup().get();
    }

    /** Starts the screen that the last click asked for. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // Shared with the calendar test. It returns the controller rather than the activity, so a
        // caller can drive the lifecycle further, as the bonus card test does with pause and
        // resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static AlertDialog dialog() {
        // Dialogs are shown by posted work, so the main looper is drained before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the shared text dialog and saves. */
    private static void enter(String text) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dialog_editText)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drained so the saved value is applied before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the single-choice dialog by its text. */
    private static void choose(String text) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                // Position and id are both i, which matches a plain list adapter.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test with the text that was not offered.
        throw new AssertionError(text + " not offered");
    }

    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.item_content)).getText().toString();
    }

    /** The air bonus card numbers the server returns on a new log-in. */
    private List<String> airCardsOnServer() throws Exception {
        // A fresh log-in fetches the profile into the local database, so the numbers read next
        // reflect what the server holds.
        logIn("kari", "fjord2024");
        List<String> numbers = new ArrayList<>();
        for (FqvCard card : DorleLia.getDatabaseHandler().getUserFqvs(DorleLia.USER.getUser().getId(), FqvCardPurpose.Air)) {
            numbers.add(card.getNumber());
        }
        return numbers;
    }

    @Test
    public void profileEditReachesTheServerAndShowsAfterReload() throws Exception {
        SettingsMenuActivity hub = openHub("kari", "fjord2024");
        hub.findViewById(R.id.settings_menu_personal).performClick();
        PersonalSettingsActivity personal = follow(hub, PersonalSettingsActivity.class).get();
        // Kari's names may be edited, so their rows are not greyed
        for (int row : new int[]{R.id.personal_firstname, R.id.personal_lastname}) {
            TextView header = personal.findViewById(row).findViewById(R.id.item_header);
            // Fields that can't be edited get the deactivated header colour, so the names must not
            // have it.
            assertNotEquals(personal.getColor(R.color.header_text_deactivated), header.getCurrentTextColor());
        }
        personal.findViewById(R.id.personal_lastname).performClick();
        enter("Fjellberg");
        personal.finish();

        // Backing out of the hub is followed by a wait for it to finish; the server's last name is
        // checked only after that.
        hub.onBackPressed();
        waitUntil(hub::isFinishing);
        assertEquals("Fjellberg", server.userField("kari", "last"));
        // The trip list reloads the user on this result
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());

        // A new log-in reads the profile from the server.
        logIn("kari", "fjord2024");
        // Built without an intent, after the new log-in.
        hub = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        hub.findViewById(R.id.settings_menu_personal).performClick();
        personal = follow(hub, PersonalSettingsActivity.class).get();
        assertEquals("Fjellberg", content(personal.findViewById(R.id.personal_lastname)));
    }

    @Test
    public void bonusCardIsAddedAfterValidationAndDeleted() throws Exception {
        SettingsMenuActivity hub = openHub("kari", "fjord2024");
        hub.findViewById(R.id.settings_menu_bonus_cards).performClick();
        BonusCardActivity kinds = follow(hub, BonusCardActivity.class).get();
        kinds.findViewById(R.id.flightAdvantageCardsLayout).performClick();
        ActivityController<BonusCardListActivity> list = follow(kinds, BonusCardListActivity.class);
        // The list's add menu item opens the new-card screen.
        list.get().onOptionsItemSelected(new RoboMenuItem(R.id.add));
        NewBonusCardActivity add = follow(list.get(), NewBonusCardActivity.class).get();
        add.findViewById(R.id.cardTypeView).performClick();
        choose("Nordvinge Poeng");
        add.findViewById(R.id.cardNumberView).performClick();
        enter("12345678");
        // Saving validates first; the screen finishes only when the card is accepted.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        waitUntil(add::isFinishing);
        // The existing card stays first and the new one follows it.
        assertEquals(List.of("445566778", "12345678"), airCardsOnServer());

        // Pausing and resuming makes the list show the new card.
        list.pause().resume();
        ListView cards = list.get().findViewById(R.id.bonusCardList);
        assertEquals(2, cards.getAdapter().getCount());
        // Position 1 is the card just added; its delete button asks for confirmation first.
        cards.getAdapter().getView(1, null, cards).findViewById(R.id.delete_button).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> cards.getAdapter().getCount() == 1);
        assertEquals(List.of("445566778"), airCardsOnServer());
    }

    @Test
    public void aNewTrainCardIsValidatedAndSaved() throws Exception {
        openHub("kari", "fjord2024");
        // Started straight from an intent carrying the Train purpose code and the create flag; no
        // card type is chosen on this path.
        Intent intent = new Intent(app, NewBonusCardActivity.class)
                .putExtra(NewBonusCardActivity.EXTRA_FQV_CARD_PURPOSE, FqvCardPurpose.Train.getCode())
                .putExtra(NewBonusCardActivity.EXTRA_CREATE_NEW, true);
        NewBonusCardActivity add = Robolectric.buildActivity(NewBonusCardActivity.class, intent).setup().get();
        add.findViewById(R.id.cardNumberView).performClick();
        enter("12345678");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        waitUntil(add::isFinishing);
        // The train card is kept in a field of the user on the server.
        assertEquals("12345678", server.userField("kari", "trainCard"));
    }

    @Test
    public void creditCardRefusedByValidationThenAdded() throws Exception {
        SettingsMenuActivity hub = openHub("kari", "fjord2024");
        hub.findViewById(R.id.settings_menu_credit_card).performClick();
        NewCreditCardActivity add = follow(hub, NewCreditCardActivity.class).get();
        add.findViewById(R.id.cardTypeView).performClick();
        choose("Visa");
        add.findViewById(R.id.cardNumberView).performClick();
        // A number that the app rejects on save.
        enter("4111111111111112");
        add.findViewById(R.id.cardMonth).performClick();
        enter("9");
        add.findViewById(R.id.cardYear).performClick();
        enter("31");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        waitUntil(() -> shownMessage() != null);
        // The message is shown in a dialog, and the screen stays open once it is dismissed.
        assertEquals("Ugyldig kortnummer", shownMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(!add.isFinishing());

        add.findViewById(R.id.cardNumberView).performClick();
        enter("4111111111111111");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        waitUntil(add::isFinishing);
        // Logging in again reads the server's cards into the local database.
        logIn("kari", "fjord2024");
        List<String> numbers = new ArrayList<>();
        for (CreditCard card : DorleLia.getDatabaseHandler().getUsersCreditCards(DorleLia.USER.getUser().getId())) {
            numbers.add(card.getNumber());
        }
        assertTrue(numbers.toString(), numbers.contains("4111111111111111"));
    }

    @Test
    public void notificationSwitchRegistersWithTheServer() throws Exception {
        SettingsMenuActivity hub = openHub("kari", "fjord2024");
        hub.findViewById(R.id.settings_menu_notifications).performClick();
        NotificationsActivity notifications = follow(hub, NotificationsActivity.class).get();
        notifications.findViewById(R.id.gateSwitch).performClick();
        // Both conditions are awaited: the registration has reached the server and the progress
        // overlay is gone.
        waitUntil(() -> !server.registrations().isEmpty()
                && notifications.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        java.util.Map<String, String> registration = server.registrations().values().iterator().next();
        assertEquals("kari", registration.get("User"));
        // With the gate switch turned off, the registration lists what is excluded, so Except is
        // not empty.
        assertTrue(registration.get("Except"), !registration.get("Except").isEmpty());
        // getBoolean defaults to true here, so this passes only if false was stored.
        assertEquals(false, prefs().getBoolean("KEY_PUSH_GATE", true));
    }

    @Test
    public void hubOpensPreferencesAndAbout() throws Exception {
        SettingsMenuActivity hub = openHub("kari", "fjord2024");
        hub.findViewById(R.id.settings_menu_preferences).performClick();
        PreferencesActivity preferences = follow(hub, PreferencesActivity.class).get();
        assertTrue(preferences.findPreference("plane_seat") != null && preferences.findPreference("destination") != null);
        hub.findViewById(R.id.settings_menu_about).performClick();
        // follow asserts that the About screen was started.
        follow(hub, AboutActivity.class);
    }

    @Test
    public void aCommittedEditIsStoredWhenTheEditIsCancelledBeforeTheAnswer() throws Exception {
        logIn("kari", "fjord2024");
        ProfileEditorService editor = DorleLia.getProfileEditorService();
        // A transaction must be open before the edit object is filled and committed.
        editor.startNewTransaction(DorleLia.USER.getUser());
        editor.getProfileEditDto().setLastName("Fjellberg");
        List<String> answers = new ArrayList<>();
        editor.commitUpdate(new ProfileEditorService.Callback() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailure(String errorMsg) {
                answers.add("failure");
            }
        });
        // Cancelled right after the commit, before the server has answered.
        editor.cancel();
        waitUntil(() -> !answers.isEmpty());
        // The commit still completes: exactly one answer, a success, and the logged-in user
        // carries the new name.
        assertEquals(List.of("success"), answers);
        assertEquals("Fjellberg", DorleLia.USER.getUser().getLastName());
    }

    @Test
    public void preferencesCloseWithNoUserLoggedIn() {
        // With no user logged in, create alone puts the screen into finishing.
        assertTrue(Robolectric.buildActivity(PreferencesActivity.class).create().get().isFinishing());
    }
}
