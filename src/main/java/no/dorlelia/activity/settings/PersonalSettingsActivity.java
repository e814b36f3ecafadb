/*
 * Shows the user's personal profile as a list of rows and lets the user edit the fields the
 * profile does not mark read-only. On create and on every resume, the activity fetches a
 * ProfileEditDto from the app's profile editor service. It then attaches click handlers to the
 * editable rows and fills each row's header and content text from the DTO. Each handler opens an
 * editor: a single-choice dialog for the title, a text dialog for names, phones and email, a date
 * picker for the birth date, or a separate address activity. A confirmed edit writes both the
 * row's text and the matching DTO setter. Nothing here sends the DTO anywhere; edits only go into
 * the DTO object this activity holds.
 */
package no.dorlelia.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.model.Email;
import no.dorlelia.model.Phone;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.enums.PhoneType;
import no.dorlelia.service.MessagingService;

/**
 * The activity implements the date picker's OnDateSetListener itself, so showDatePicker passes
 * this activity as the callback and onDateSet receives the chosen date.
 */
public class PersonalSettingsActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Selects which field launchDialog edits. Title, birth date and address have their own editors
     * and so have no value here.
     */
    public enum Category {
        FIRSTNAME,
        LASTNAME,
        MOBILENUMBER,
        PRIVATENUMBER,
        WORKNUMBER,
        EMAIL,
    }

    /**
     * Request code sent with the address activity launch and matched in onActivityResult to know
     * which result arrived.
     */
    private static final int OPEN_ADDRESS_ACTIVITY = 10001;

    /**
     * Content views of each row. initializeTextViews looks them up, and confirmed edits rewrite
     * them directly without reloading the DTO.
     */
    private TextView sexContent;
    private TextView firstNameContent;
    private TextView lastNameContent;
    private TextView birthContent;
    private TextView addressContent;
    private TextView mobileNumberContent;
    private TextView privateNumberContent;
    private TextView workNumberContent;
    private TextView emailContent;

    /**
     * Profile being edited. It is reloaded from the service in onCreate and onResume, and every
     * confirmed edit calls one of its setters.
     */
    private ProfileEditDto profileEditDto;

    /**
     * Row containers. Each holds the item_header, item_content and item_arrow views that
     * initializeTextViews looks up inside it.
     */
    private RelativeLayout sexLayout;
    private RelativeLayout firstNameLayout;
    private RelativeLayout lastNameLayout;
    private RelativeLayout birthLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout mobileNumberLayout;
    private RelativeLayout privateNumberLayout;
    private RelativeLayout workNumberLayout;
    private RelativeLayout emailLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_settings_activity);

        // Must be loaded before initializeLayouts, because its read-only checks dereference this
        // object.
        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();

        initializeLayouts();
    }

    /**
     * Looks up each row and gives it a click listener only when the matching DTO field is
     * editable, so rows for read-only fields do nothing when tapped. Ends by filling the rows'
     * text, so the row fields must be assigned first.
     */
    private void initializeLayouts() {
        sexLayout = findViewById(R.id.personal_sex);
        if (!profileEditDto.getTitle().isReadOnly()) {
            sexLayout.setOnClickListener(sexListener());
        }

        firstNameLayout = findViewById(R.id.personal_firstname);
        if (!profileEditDto.getFirstName().isReadOnly()) {
            firstNameLayout.setOnClickListener(nameListener(Category.FIRSTNAME));
        }

        lastNameLayout = findViewById(R.id.personal_lastname);
        if (!profileEditDto.getLastName().isReadOnly()) {
            lastNameLayout.setOnClickListener(nameListener(Category.LASTNAME));
        }

        birthLayout = findViewById(R.id.personal_birth);
        if (!profileEditDto.getDateOfBirth().isReadOnly()) {
            birthLayout.setOnClickListener(birthListener());
        }

        // Whether the address row can be edited depends on the street field alone, even though the
        // row shows four address parts.
        addressLayout = findViewById(R.id.personal_address);
        if (!profileEditDto.getAddressStreet().isReadOnly()) {
            addressLayout.setOnClickListener(addressListener());
        }

        mobileNumberLayout = findViewById(R.id.personal_mobileNumber);
        if (!profileEditDto.getPhoneMobile().isReadOnly()) {
            mobileNumberLayout.setOnClickListener(phoneNumberListener(Category.MOBILENUMBER));
        }

        privateNumberLayout = findViewById(R.id.personal_privateNumber);
        if (!profileEditDto.getPhonePrivate().isReadOnly()) {
            privateNumberLayout.setOnClickListener(phoneNumberListener(Category.PRIVATENUMBER));
        }

        workNumberLayout = findViewById(R.id.personal_workNumber);
        if (!profileEditDto.getPhoneWork().isReadOnly()) {
            workNumberLayout.setOnClickListener(phoneNumberListener(Category.WORKNUMBER));
        }

        emailLayout = findViewById(R.id.personal_email);
        if (!profileEditDto.getEmail().isReadOnly()) {
            emailLayout.setOnClickListener(emailListener());
        }

        initializeTextViews();
    }

    /**
     * Writes the header label and the current DTO value into each row, and greys out both header
     * and content for read-only fields. Optional values (birth date, phone numbers, email) are
     * written only when present, so an absent value leaves whatever text the row already had.
     */
    private void initializeTextViews() {
        TextView header = sexLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_sex);

        sexContent = sexLayout.findViewById(R.id.item_content);
        sexContent.setText(profileEditDto.getTitle().getValue());

        if (profileEditDto.getTitle().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            sexContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = firstNameLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_firstname);
        firstNameContent = firstNameLayout.findViewById(R.id.item_content);
        firstNameContent.setText(profileEditDto.getFirstName().getValue());

        if (profileEditDto.getFirstName().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            firstNameContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = lastNameLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_lastname);
        lastNameContent = lastNameLayout.findViewById(R.id.item_content);
        lastNameContent.setText(profileEditDto.getLastName().getValue());

        if (profileEditDto.getLastName().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            lastNameContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = birthLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_dateofbirth);
        birthContent = birthLayout.findViewById(R.id.item_content);

        if (profileEditDto.getDateOfBirth().getValue() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(profileEditDto.getDateOfBirth().getValue());

            // Calendar.MONTH counts from 0, hence the +1. There is no zero padding, so 5 March
            // 1990 shows as 5.3.1990.
            String dateOfBirth = cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.YEAR);
            birthContent.setText(dateOfBirth);
        }
        if (profileEditDto.getDateOfBirth().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            birthContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }
        // The arrow is made visible on this row and on the phone and email rows whatever their
        // read-only state. The title, name and address rows keep the layout's own arrow setting.
        birthLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        header = addressLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_address);
        addressContent = addressLayout.findViewById(R.id.item_content);
        // prepareAddressString can return null when every address part is null.
        addressContent.setText(prepareAddressString());

        if (profileEditDto.getAddressStreet().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            addressContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = mobileNumberLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_mobilenumber);

        mobileNumberContent = mobileNumberLayout.findViewById(R.id.item_content);
        mobileNumberLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        if (profileEditDto.getPhoneMobile().getValue() != null) {
            mobileNumberContent.setText(profileEditDto.getPhoneMobile().getValue().getNumber());
        }
        if (profileEditDto.getPhoneMobile().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            mobileNumberContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = privateNumberLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_privatenumber);
        privateNumberContent = privateNumberLayout.findViewById(R.id.item_content);
        privateNumberLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        if (profileEditDto.getPhonePrivate().getValue() != null) {
            privateNumberContent.setText(profileEditDto.getPhonePrivate().getValue().getNumber());
        }
        if (profileEditDto.getPhonePrivate().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            privateNumberContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = workNumberLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_worknumber);
        workNumberContent = workNumberLayout.findViewById(R.id.item_content);
        workNumberLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        if (profileEditDto.getPhoneWork().getValue() != null) {
            workNumberContent.setText(profileEditDto.getPhoneWork().getValue().getNumber());
        }
        if (profileEditDto.getPhoneWork().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            workNumberContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }

        header = emailLayout.findViewById(R.id.item_header);
        header.setText(R.string.personal_header_email);

        emailContent = emailLayout.findViewById(R.id.item_content);
        emailLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

        if (profileEditDto.getEmail().getValue() != null) {
            emailContent.setText(profileEditDto.getEmail().getValue().getAddress());
        }
        if (profileEditDto.getEmail().isReadOnly()) {
            header.setTextColor(getResources().getColor(R.color.header_text_deactivated));
            emailContent.setTextColor(getResources().getColor(R.color.blue_text_deactivated));
        }
    }

    /**
     * Joins street, zip code, zip name and country with ", ". Null parts at the front are skipped
     * until the first non-null part, which starts the string as it is. Each later part is appended
     * only if it is non-empty. Example: "Storgata 1", "0155", "Oslo", "" gives "Storgata 1, 0155,
     * Oslo", and null, "0155", "Oslo", null gives "0155, Oslo". If all four parts are null, the
     * method returns null.
     */
    private String prepareAddressString() {
        String fullAddressString = null;

        String[] tempStringArray = new String[] { profileEditDto.getAddressStreet().getValue(), profileEditDto.getAddressZipCode().getValue(), profileEditDto.getAddressZipName().getValue(), profileEditDto.getAddressCountry().getValue() };

        for (String tempString : tempStringArray) {
            if (fullAddressString == null) {
                fullAddressString = tempString;
            } else if (!TextUtils.isEmpty(tempString)) {
                fullAddressString += ", " + tempString;
            }
        }

        return fullAddressString;
    }

    /**
     * Each listener factory returns a lambda that only opens the matching editor. The value is
     * written later by that editor's own callback.
     */
    private View.OnClickListener sexListener() {
        return v -> launchSexDialog();
    }

    private View.OnClickListener nameListener(final Category category) {
        return v -> launchDialog(category);
    }
    
    public View.OnClickListener birthListener() {
        return v -> showDatePicker();
    }

    public View.OnClickListener addressListener() {
        // The address editor runs as its own activity. Its result comes back through
        // onActivityResult tagged with OPEN_ADDRESS_ACTIVITY.
        return v -> startActivityForResult(new Intent(PersonalSettingsActivity.this, AddressActivity.class), OPEN_ADDRESS_ACTIVITY);
    }

    /**
     * Phone rows share launchDialog with the name and email rows. The category decides the
     * keyboard, the prefill, the title and the validation applied on save.
     */
    public View.OnClickListener phoneNumberListener(final Category category) {
        return v -> launchDialog(category);
    }

    public View.OnClickListener emailListener() {
        return v -> launchDialog(Category.EMAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rows are redrawn only for an OK result that carries an Intent. Android calls onResume
        // right after this, and onResume refreshes the rows again from the service in any case.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case OPEN_ADDRESS_ACTIVITY:
                    initializeTextViews();
                    break;
            }
        }
    }

    /**
     * Offers two title labels in a single-choice list and stores the picked label at once, with no
     * confirm button. It expects the DTO title value to be non-null, because that value is
     * compared with equalsIgnoreCase.
     */
    private void launchSexDialog() {
        final CharSequence[] sexAlternatives = {"Hr", "Fr"};
        int preselect = 1;

        // The title is matched case-insensitively. "Hr" or "Mr" preselects the
        // first choice; any other value preselects "Fr". Picking a choice stores the label exactly
        // as shown.
        if (profileEditDto.getTitle().getValue().equalsIgnoreCase("Hr") || profileEditDto.getTitle().getValue().equalsIgnoreCase("Mr")) {
            preselect = 0;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sexAlternatives, preselect, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index into sexAlternatives, so it is 0 or 1.
                String sex = sexAlternatives[which].toString();
                sexContent.setText(sex);
                profileEditDto.setTitle(sex);
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Builds one text-input dialog for names, phone numbers and email. The category chooses the
     * keyboard type, the prefilled value and the title. The category also chooses what the save
     * button checks before writing to the row and the DTO.
     */
    private void launchDialog(final Category category) {
        //Inflate the view object
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the attachToRoot flag has no effect, so the inflated view comes back
        // unattached and is handed to the builder below.
        final View view = li.inflate(R.layout.dialog_edittext, null, true);

        final EditText editText = view.findViewById(R.id.dialog_editText);

        // The three phone cases fall through to one phone keyboard. Names and email keep the input
        // type set in the layout.
        switch (category) {
            case MOBILENUMBER:
            case WORKNUMBER:
            case PRIVATENUMBER:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Prefills the current value when there is one, and sets the title. The name cases use the
        // header label as it is; the others insert the lowercased label into the input-dialog
        // header format.
        switch (category) {
            case FIRSTNAME:
                editText.setText(profileEditDto.getFirstName().getValue());
                builder.setTitle(R.string.personal_header_firstname);
                break;
            case LASTNAME:
                editText.setText(profileEditDto.getLastName().getValue());
                builder.setTitle(R.string.personal_header_lastname);
                break;
            case MOBILENUMBER:
                if (profileEditDto.getPhoneMobile().getValue() != null) {
                    editText.setText(profileEditDto.getPhoneMobile().getValue().getNumber());
                }
                builder.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.personal_header_mobilenumber).toLowerCase()));
                break;
            case PRIVATENUMBER:
                if (profileEditDto.getPhonePrivate().getValue() != null) {
                    editText.setText(profileEditDto.getPhonePrivate().getValue().getNumber());
                }
                builder.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.personal_header_privatenumber).toLowerCase()));
                break;
            case WORKNUMBER:
                if (profileEditDto.getPhoneWork().getValue() != null) {
                    editText.setText(profileEditDto.getPhoneWork().getValue().getNumber());
                }
                builder.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.personal_header_worknumber).toLowerCase()));
                break;
            case EMAIL:
                if (profileEditDto.getEmail().getValue() != null) {
                    editText.setText(profileEditDto.getEmail().getValue().getAddress());
                }
                builder.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.personal_header_email).toLowerCase()));
                break;
        }

        builder.setView(view);

        builder.setPositiveButton(getString(R.string.save_key), (dialog, which) -> {
            // Input is trimmed before any check, so surrounding spaces count toward neither the
            // length test nor the stored value.
            String text = editText.getText().toString().trim();
            Phone tempPhone;
            Email tempEmail;

            switch (category) {
                case FIRSTNAME:
                    firstNameContent.setText(text);
                    profileEditDto.setFirstName(text);
                    dialog.dismiss();
                    break;
                case LASTNAME:
                    lastNameContent.setText(text);
                    profileEditDto.setLastName(text);
                    dialog.dismiss();
                    break;
                case MOBILENUMBER:
                    // A number needs at least 8 characters after trimming. "1234 5678" (9
                    // characters) passes; "1234567" (7) shows the error and leaves both row and
                    // DTO as they were. The dialog is dismissed either way, so rejected input is
                    // lost.
                    if (text.length() >= 8) {
                        mobileNumberContent.setText(text);
                        tempPhone = profileEditDto.getPhoneMobile().getValue();

                        // A new Phone is stored only when none exists or the number differs. It
                        // reuses the existing id when there is one, so re-entering the same number
                        // changes nothing in the DTO.
                        if (tempPhone == null || !tempPhone.getNumber().equals(text)) {
                            profileEditDto.setPhoneMobile(new Phone((tempPhone != null) ? tempPhone.getId() : null, DorleLia.USER.getUser(), PhoneType.Mobile, text, false));
                        }
                    } else {
                        DorleLia.showMessageToUser(getString(R.string.phonenumber_errortext), PersonalSettingsActivity.this);
                    }

                    dialog.dismiss();
                    break;
                case PRIVATENUMBER:
                    // Same length rule and change check as the mobile case, but writing the
                    // private row and a Phone of type Private.
                    if (text.length() >= 8) {
                        privateNumberContent.setText(text);
                        tempPhone = profileEditDto.getPhonePrivate().getValue();

                        if (tempPhone == null || !tempPhone.getNumber().equals(text)) {
                            profileEditDto.setPhonePrivate(new Phone((tempPhone != null) ? tempPhone.getId() : null, DorleLia.USER.getUser(), PhoneType.Private, text, false));
                        }
                    } else {
                        DorleLia.showMessageToUser(getString(R.string.phonenumber_errortext), PersonalSettingsActivity.this);
                    }

                    dialog.dismiss();
                    break;
                case WORKNUMBER:
                    // Same length rule and change check as the mobile case, but writing the work
                    // row and a Phone of type Work.
                    if (text.length() >= 8) {
                        workNumberContent.setText(text);
                        tempPhone = profileEditDto.getPhoneWork().getValue();

                        if (tempPhone == null || !tempPhone.getNumber().equals(text)) {
                            profileEditDto.setPhoneWork(new Phone((tempPhone != null) ? tempPhone.getId() : null, DorleLia.USER.getUser(), PhoneType.Work, text, false));
                        }
                    } else {
                        DorleLia.showMessageToUser(getString(R.string.phonenumber_errortext), PersonalSettingsActivity.this);
                    }

                    dialog.dismiss();
                    break;
                case EMAIL:
                    // DorleLia.isEmailaddressValid decides whether the address is valid. A
                    // rejected address shows a warning dialog and leaves both row and DTO
                    // unchanged.
                    if (DorleLia.isEmailaddressValid(text)) {
                        emailContent.setText(text);
                        tempEmail = profileEditDto.getEmail().getValue();
                        Email newEmail;

                        // An existing email keeps its id and its four flags. A first email gets
                        // all four flags set to true.
                        if (tempEmail != null) {
                            newEmail = new Email(tempEmail.getId(), text, DorleLia.USER.getUser(), tempEmail.isEticket(), tempEmail.isItin(), tempEmail.isInfo(), tempEmail.isReceipt());
                        } else {
                            newEmail = new Email(null, text, DorleLia.USER.getUser(), true, true, true, true);
                        }

                        // As with the phone numbers, the DTO is updated only when the address is
                        // new or has changed.
                        if (tempEmail == null || !tempEmail.getAddress().equals(text)) {
                            profileEditDto.setEmail(newEmail);
                        }

                        dialog.dismiss();
                    } else {
                        MessagingService.showSimpleMessageDialog(PersonalSettingsActivity.this, getString(R.string.warning_key), getString(R.string.invalid_email_address_text));
                    }
                    break;
            }
        });

        // Cancel drops the typed text. Neither the row nor the DTO has been touched at this point.
        builder.setNegativeButton(getString(R.string.abort_key), (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * monthOfYear is zero-based, like Calendar's month. For example, a pick of 1990, 2, 5 shows
     * 5.3.1990 and stores 5 March. Calendar.getInstance starts from the current moment and set
     * replaces only year, month and day, so the stored Date keeps the current time of day.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = String.valueOf(dayOfMonth) + "." + String.valueOf(monthOfYear + 1) + "." + String.valueOf(year);
        birthContent.setText(date);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);

        profileEditDto.setDateOfBirth(calendar.getTime());
    }

    /**
     * Opens the picker at the stored birth date, or at today when none is set. The chosen date
     * arrives in onDateSet, not here.
     */
    protected void showDatePicker() {
        Calendar calendar = Calendar.getInstance();

        if (profileEditDto.getDateOfBirth().getValue() != null) {
            calendar.setTime(profileEditDto.getDateOfBirth().getValue());
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                PersonalSettingsActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setAccentColor(getResources().getColor(R.color.berg_hansen_blue));
        datePickerDialog.setTitle(getString(R.string.personal_header_dateofbirth));
        // VERSION_1 selects the picker library's first visual style; the tag below names the
        // fragment in the fragment manager.
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);

        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Runs after onCreate and again whenever the activity returns to the front, including after
     * the address activity. It records a page view under the profile settings path, reloads the
     * DTO from the service, and rebuilds listeners and row text from it. As a result, the rows
     * show whatever the service returns now, not the values from onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, "/Settings/Profile");

        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();

        initializeLayouts();
        initializeTextViews();
    }
}
