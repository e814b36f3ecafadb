/*
 * Edits the user's postal address, which is held in the profile edit DTO that the profile editor
 * service hands out. The four fields are filled from the DTO on create, and nothing is written
 * back until the save menu item is chosen. Saving trims each text, stores it in the DTO and
 * finishes with RESULT_OK. The home item only sets RESULT_CANCELED and leaves the DTO untouched,
 * so the caller can tell a save from a cancel by the result code. This screen never commits the
 * DTO itself.
 */
package no.dorlelia.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.model.dto.ProfileEditDto;

public class AddressActivity extends BaseActivity {
    EditText street;
    EditText zipCodeEditText;
    EditText zipName;
    EditText country;
    ProfileEditDto profileEditDto;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity);
        // The DTO is taken from the service rather than built here, and saving writes into this
        // object.
        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();
        initializeViews();
    }

    private void initializeViews() {
        RelativeLayout streetLayout = findViewById(R.id.street_layout);
        // Each row layout reuses the same child ids, so each field is looked up inside its own row
        // rather than from the activity.
        street = streetLayout.findViewById(R.id.content_conent);
        street.setText(profileEditDto.getAddressStreet().getValue());
        ((TextView) streetLayout.findViewById(R.id.content_header)).setText(R.string.personal_address_header_street);

        RelativeLayout zipcodeLayout = findViewById(R.id.zipcode_layout);
        TextView zipcodeHeader = zipcodeLayout.findViewById(R.id.content_header);
        zipcodeHeader.setText(R.string.personal_address_header_zipCode);
        zipCodeEditText = zipcodeLayout.findViewById(R.id.content_conent);
        // Number-only input plus a four-character LengthFilter hold the zip code to four digits,
        // so a fifth digit typed is not accepted. setFilters replaces any filters the view already
        // had.
        zipCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);
        zipCodeEditText.setFilters(filterArray);
        // A null zip code is shown as an empty field, while the other fields pass their value
        // straight to setText.
        if (profileEditDto.getAddressZipCode().getValue() != null) {
            zipCodeEditText.setText(profileEditDto.getAddressZipCode().getValue());
        } else {
            zipCodeEditText.setText("");
        }

        RelativeLayout zipnameLayout = findViewById(R.id.zipname_layout);
        zipName = zipnameLayout.findViewById(R.id.content_conent);
        zipName.setText(profileEditDto.getAddressZipName().getValue());
        ((TextView) zipnameLayout.findViewById(R.id.content_header)).setText(R.string.personal_address_header_zipName);

        RelativeLayout countryLayout = findViewById(R.id.country_layout);
        country = countryLayout.findViewById(R.id.content_conent);
        country.setText(profileEditDto.getAddressCountry().getValue());
        ((TextView) countryLayout.findViewById(R.id.content_header)).setText(R.string.personal_address_header_country);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a page view under this path every time the screen comes to the front.
        FirebaseAnalyticsHandler.trackPageview(this, "/Settings/Profile/Address");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // Home sets RESULT_CANCELED and then falls through to the super call below without
            // finishing here.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                break;
            case R.id.save:

                // Every field is trimmed and written even when it is unchanged, so an entry of
                // only spaces is saved as an empty string.
                profileEditDto.setAddressStreet(street.getText().toString().trim());
                profileEditDto.setAddressZipCode(zipCodeEditText.getText().toString().trim());
                profileEditDto.setAddressZipName(zipName.getText().toString().trim());
                profileEditDto.setAddressCountry(country.getText().toString().trim());
                // The result intent carries no extras, so callers read the new values from the
                // DTO.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
