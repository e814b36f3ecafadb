/*
 * Shows a travel-preferences screen for the logged-in user and writes each choice into the shared
 * profile edit object. onCreate loads that object and the option lists from the database handler,
 * then setPreferencesAction fills each summary and attaches a click listener. A click opens a
 * single-choice dialog (seat, meal, hotel room, currency), a free-text dialog (seat number), or
 * DestinationActivity for origin and destination. Choices are written to profileEditDto straight
 * from the dialog handlers or onActivityResult, and summaries are refreshed after each one.
 */
package no.dorlelia.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.DestinationActivity;
import no.dorlelia.activity.base.BasePreferenceActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.constants.ActivityRequests;
import no.dorlelia.model.Currency;
import no.dorlelia.model.Destination;
import no.dorlelia.model.HotelSmoke;
import no.dorlelia.model.PlaneMeal;
import no.dorlelia.model.PlaneSeat;
import no.dorlelia.model.dto.ProfileEditDto;

/**
 * The class registers as a preference-change listener, but the click listeners set in
 * setPreferencesAction do the real editing.
 */
public class PreferencesActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * The destination field is reused for the origin and then the destination preference, so after
     * setPreferencesAction it always holds the destination preference.
     */
    private Preference planeSeat, planeSeatNumber, planeMeal, hotelRoom, currency, destination;
    /**
     * The four static lists are filled by initializeAllData and indexed directly by the
     * single-choice dialog, so their order must match the choices array built in initSelection.
     */
    public static List<PlaneSeat> allPlaneSeats;
    public static List<PlaneMeal> allPlaneMeals;
    public static List<Currency> allCurrencies;
    public static List<HotelSmoke> allHotelSmokes;
    /**
     * choices and selectedItem are rebuilt by initSelection before every single-choice dialog. The
     * starting value 1 is never read, because initSelection resets it to -1 first.
     */
    CharSequence[] choices;
    int selectedItem = 1;

    /**
     * This is the edit object held by the profile editor service. It is fetched again in onResume,
     * so edits made here go into whatever object the service returns at that point.
     */
    ProfileEditDto profileEditDto;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();

        // The preference XML must be inflated before findPreference is called in
        // setPreferencesAction, or those lookups find nothing.
        addPreferencesFromResource(R.xml.preferences_activity);

        setContentView(R.layout.settings_layout);
        getListView().setDivider(getResources().getDrawable(R.drawable.divider));

        // Leave if no user is logged in
        if (DorleLia.USER == null) {
            finish();
            return;
        }
        // The option lists are loaded only once, here, while summaries are also refreshed in
        // onResume and onActivityResult.
        initializeAllData();
        setPreferencesAction();
    }

    private void initializeAllData() {
        // The user id, config code and policy code together scope every option query, so all four
        // lists come from the same profile context.
        int customerProfileID = DorleLia.USER.getUser().getId();
        String configCode = DorleLia.USER.getUser().getConfigCode();
        String policyCode = DorleLia.USER.getUser().getPolicyCode();
        allPlaneSeats = DorleLia.getDatabaseHandler().getAllPlaneSeats(customerProfileID, configCode, policyCode);
        allPlaneMeals = DorleLia.getDatabaseHandler().getAllPlaneMeals(customerProfileID, configCode, policyCode);
        allCurrencies = DorleLia.getDatabaseHandler().getAllCurrencies(customerProfileID, configCode, policyCode);
        allHotelSmokes = DorleLia.getDatabaseHandler().getAllHotelSmokes(customerProfileID, configCode, policyCode);
    }

    /**
     * Reapplies summaries and listeners from the current profileEditDto. It is called from
     * onCreate, onResume and onActivityResult, and repeats the login check because it can be
     * reached through those later callbacks too.
     */
    private void setPreferencesAction() {
        // Leave if no user is logged in
        if (DorleLia.USER == null) {
            finish();
            return;
        }

        // Plane seat
        this.planeSeat = findPreference("plane_seat");
        if (profileEditDto.getPlaneSeat().getValue() != null) {
            PlaneSeat tmp = profileEditDto.getPlaneSeat().getValue();
            // Each summary shows the option's display text and falls back to its raw value when
            // the text is null. Preferences with no stored value keep the summary from the XML.
            this.planeSeat.setSummary(tmp.getText() == null ? tmp.getValue() : tmp.getText());
        }
        this.planeSeat.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.PLANESEAT));

        // Plane seat number
        planeSeatNumber = findPreference("plane_seat_number");
        if (profileEditDto.getPlaneSeatNo().getValue() != null) {
            planeSeatNumber.setSummary(profileEditDto.getPlaneSeatNo().getValue());
        }
        planeSeatNumber.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.PLANESEATNUMBER));

        // Plane meal
        planeMeal = findPreference("plane_meal");
        if (profileEditDto.getPlaneMeal().getValue() != null) {
            PlaneMeal tmp = profileEditDto.getPlaneMeal().getValue();
            planeMeal.setSummary(tmp.getText() == null ? tmp.getValue() : tmp.getText());
        }
        planeMeal.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.PLANEMEAL));

        // Hotel room
        hotelRoom = findPreference("hotelroom");
        if (profileEditDto.getSmoking().getValue() != null) {
            HotelSmoke tmp = profileEditDto.getSmoking().getValue();
            hotelRoom.setSummary(tmp.getText() == null ? tmp.getValue() : tmp.getText());
        }
        hotelRoom.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.HOTELROOM));

        // Currency
        currency = findPreference("currency");
        if (profileEditDto.getCurrency().getValue() != null) {
            Currency tmp = profileEditDto.getCurrency().getValue();
            currency.setSummary(tmp.getText() == null ? tmp.getValue() : tmp.getText());
        }

        // A read-only currency field disables the preference, so its click listener never fires
        // and no currency dialog can open.
        currency.setEnabled(!profileEditDto.getCurrency().isReadOnly());
        currency.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.CURRENCY));

        // Origin
        destination = findPreference("origin");
        if (profileEditDto.getOriginCode().getValue() != null && profileEditDto.getOriginCode().getValue().getDestinationName() != null) {
            destination.setSummary(profileEditDto.getOriginCode().getValue().getDestinationName());
        }
        destination.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.ORIGIN));

        // Destination
        destination = findPreference("destination");
        if (profileEditDto.getDestinationCode().getValue() != null && profileEditDto.getDestinationCode().getValue().getDestinationName() != null) {
            destination.setSummary(profileEditDto.getDestinationCode().getValue().getDestinationName());
        }
        destination.setOnPreferenceClickListener(preferenceListener(PreferenceCategory.DESTINATION));
    }

    /**
     * Maps a category to a click action. Each returned listener builds its Intent once, and the
     * isOrigin extra is overwritten on every click, so repeated clicks reuse the same Intent.
     */
    private Preference.OnPreferenceClickListener preferenceListener(final PreferenceCategory category) {
        return new Preference.OnPreferenceClickListener() {
            final Intent intent = new Intent(PreferencesActivity.this, DestinationActivity.class);
            public boolean onPreferenceClick(Preference preference) {
                switch (category) {
                    case PLANESEAT:
                        launchDialog(category);
                        break;
                    case PLANESEATNUMBER:
                        launchInputDialog();
                        break;
                    case PLANEMEAL:
                        launchDialog(category);
                        break;
                    case HOTELROOM:
                        launchDialog(category);
                        break;
                    case CURRENCY:
                        launchDialog(category);
                        break;
                    case ORIGIN:
                        // Origin and destination share one request code. onActivityResult tells
                        // them apart by the isOrigin extra in the returned data, not by the
                        // request code.
                        FirebaseAnalyticsHandler.trackPageview(PreferencesActivity.this, "/Settings/SpecialPreferences/Destination");
                        intent.putExtra("isOrigin", true);
                        startActivityForResult(intent, ActivityRequests.REQUEST_GET_SELECTED_DESTINATION);
                        break;
                    case DESTINATION:
                        FirebaseAnalyticsHandler.trackPageview(PreferencesActivity.this, "/Settings/SpecialPreferences/Destination");
                        intent.putExtra("isOrigin", false);
                        startActivityForResult(intent, ActivityRequests.REQUEST_GET_SELECTED_DESTINATION);
                        break;
                }

                // Returning true marks the click as handled, so no default preference action
                // follows.
                return true;
            }
        };
    }

    private void launchDialog(final PreferenceCategory category) {
        // initSelection must run before the builder uses choices and selectedItem. Otherwise the
        // dialog would show the previous category's list.
        initSelection(category);
        // Build and show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (category) {
            case PLANESEAT:
                builder.setTitle(String.format(getString(R.string.preference_selectDialog_header), getString(R.string.preferences_header_seat).toLowerCase()));
                break;
            case PLANEMEAL:
                builder.setTitle(String.format(getString(R.string.preference_selectDialog_header), getString(R.string.preferences_header_meal).toLowerCase()));
                break;
            case HOTELROOM:
                builder.setTitle(String.format(getString(R.string.preference_selectDialog_header), getString(R.string.preferences_header_hotelroom).toLowerCase()));
                break;
            case CURRENCY:
                builder.setTitle(String.format(getString(R.string.preference_selectDialog_header), getString(R.string.preferences_header_currency).toLowerCase()));
                break;
        }

        // The index the dialog reports is used directly on the matching static list. choices must
        // therefore be built from that same list, in the same order.
        builder.setSingleChoiceItems(choices, selectedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String choice = choices[item].toString();
                // differentiates between presses
                if (category == PreferenceCategory.PLANESEAT) {
                    // The item index is valid here only because choices was built from
                    // allPlaneSeats in the same order. The same holds for the other three
                    // branches.
                    profileEditDto.setPlaneSeat(allPlaneSeats.get(item));
                    planeSeat.setSummary(choice);
                } else if (category == PreferenceCategory.PLANEMEAL) {
                    profileEditDto.setPlaneMeal(allPlaneMeals.get(item));
                    planeMeal.setSummary(choice);
                } else if (category == PreferenceCategory.HOTELROOM) {
                    profileEditDto.setSmoking(allHotelSmokes.get(item));
                    hotelRoom.setSummary(choice);
                } else if (category == PreferenceCategory.CURRENCY) {
                    profileEditDto.setCurrency(allCurrencies.get(item));
                    currency.setSummary(choice);
                }

                // Must dismiss or it stays.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the dialog labels from the category's list and finds the stored choice by a
     * case-insensitive match on the option value. For example, if the stored seat value is
     * "window" and the list has "Aisle", "WINDOW", then selectedItem becomes 1. If values repeat,
     * the last match wins.
     */
    private void initSelection(final PreferenceCategory category) {
        // No item is preselected unless the current choice is found
        selectedItem = -1;
        switch (category) {
            case PLANESEAT:
                choices = new CharSequence[allPlaneSeats.size()];
                // An empty list leaves a zero-length choices array and selectedItem at -1, so the
                // dialog opens with no items.
                if (allPlaneSeats.size() > 0) {
                    for (int i = 0; i < allPlaneSeats.size(); i++) {
                        choices[i] = (allPlaneSeats.get(i).getText() != null ? allPlaneSeats.get(i).getText() : allPlaneSeats.get(i).getValue());
                        if (profileEditDto.getPlaneSeat().getValue() != null && profileEditDto.getPlaneSeat().getValue().getValue().equalsIgnoreCase(allPlaneSeats.get(i).getValue())) {
                            selectedItem = i;
                        }
                    }
                }
                break;
            case PLANEMEAL:
                choices = new CharSequence[allPlaneMeals.size()];
                for (int i = 0; i < allPlaneMeals.size(); i++) {
                    choices[i] = (allPlaneMeals.get(i).getText() != null ? allPlaneMeals.get(i).getText() : allPlaneMeals.get(i).getValue());
                    if (profileEditDto.getPlaneMeal().getValue() != null && profileEditDto.getPlaneMeal().getValue().getValue().equalsIgnoreCase(allPlaneMeals.get(i).getValue())) {
                        selectedItem = i;
                    }
                }
                break;
            case HOTELROOM:
                choices = new CharSequence[allHotelSmokes.size()];
                for (int i = 0; i < allHotelSmokes.size(); i++) {
                    choices[i] = (allHotelSmokes.get(i).getText() != null ? allHotelSmokes.get(i).getText() : allHotelSmokes.get(i).getValue());
                    if (profileEditDto.getSmoking().getValue() != null && profileEditDto.getSmoking().getValue().getValue().equalsIgnoreCase(allHotelSmokes.get(i).getValue())) {
                        selectedItem = i;
                    }
                }
                break;
            case CURRENCY:
                choices = new CharSequence[allCurrencies.size()];
                for (int i = 0; i < allCurrencies.size(); i++) {
                    choices[i] = (allCurrencies.get(i).getText() != null ? allCurrencies.get(i).getText() : allCurrencies.get(i).getValue());
                    if (profileEditDto.getCurrency().getValue() != null && profileEditDto.getCurrency().getValue().getValue().equalsIgnoreCase(allCurrencies.get(i).getValue())) {
                        selectedItem = i;
                    }
                }
                break;
        }
    }

    /**
     * Opens a text dialog for the seat number, pre-filled with the stored value. Only the positive
     * button writes the trimmed text to the summary and profileEditDto.
     */
    private void launchInputDialog() {
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_edittext, null, true);
        final EditText inputField = view.findViewById(R.id.dialog_editText);
        // Seat numbers are limited to a digit, a letter or digit, then a letter
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each branch checks only the character at the current last position and cuts the
                // text back by one when that character is not allowed. The setText call fires the
                // watcher again on the shorter text. For example, typing "1", "2", "C" gives
                // "12C", while typing "1", "C", "5" drops the 5 and leaves "1C".
                if (s.length() == 1) {
                    if (!Character.isDigit(s.charAt(0))) {
                        inputField.setText(s.subSequence(0, 0));
                        inputField.setSelection(0);
                    }
                } else if (s.length() == 2) {
                    if (!Character.isLetterOrDigit(s.charAt(1))) {
                        inputField.setText(s.subSequence(0, 1));
                        inputField.setSelection(1);
                    }
                } else if (s.length() == 3) {
                    if (!Character.isLetter(s.charAt(2))) {
                        inputField.setText(s.subSequence(0, 2));
                        inputField.setSelection(2);
                    }
                } else if (s.length() > 3) {
                    inputField.setText(s.subSequence(0, 3));
                    inputField.setSelection(3);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The watcher is added before the stored value is set, so that value is filtered by the
        // same rules.
        inputField.setText(profileEditDto.getPlaneSeatNo().getValue());

        builder.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.preferences_header_seatNumber).toLowerCase()));
        builder.setView(view);

        builder.setPositiveButton(R.string.save_key, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Trimming means input made only of spaces is saved as an empty string.
                String text = inputField.getText().toString().trim();
                planeSeatNumber.setSummary(text);
                profileEditDto.setPlaneSeatNo(text);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.abort_key), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Re-fetches the edit object from the service on every resume and redraws the summaries from
     * it. This includes the resume right after returning from DestinationActivity.
     */
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsHandler.trackPageview(this, "/Settings/SpecialPreferences");
        // Any reference held from onCreate is replaced here, so later dialog edits go to the
        // object the service returns now.
        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();
        setPreferencesAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when they are OK, carry data and match the destination request.
        // Cancelled or other results leave the profile unchanged.
        if (resultCode == RESULT_OK && requestCode == ActivityRequests.REQUEST_GET_SELECTED_DESTINATION && data != null) {
            Bundle extras = data.getExtras();
            Destination tmp = new Destination();
            tmp.setDestinationCode(extras.getString("code"));
            tmp.setDestinationName(extras.getString("name"));
            // Bundle.getBoolean returns false when the key is absent, so a result without isOrigin
            // is stored as the destination.
            if (extras.getBoolean("isOrigin")) {
                profileEditDto.setOriginCode(tmp);
            } else {
                profileEditDto.setDestinationCode(tmp);
            }
            // Summaries are refreshed at once, so the chosen name shows even before onResume runs.
            setPreferencesAction();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the framework not to store the new value, leaving profileEditDto
        // as the only place choices are kept.
        return false;
    }

    /**
     * Selects the action taken by each preference's click listener, and the title and backing list
     * used by launchDialog and initSelection.
     */
    public enum PreferenceCategory {
        PLANESEAT, PLANESEATNUMBER, PLANEMEAL, HOTELROOM, CURRENCY, ORIGIN, DESTINATION
    }
}
