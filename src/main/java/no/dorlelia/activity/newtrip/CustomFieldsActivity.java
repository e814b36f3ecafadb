/*
 * Lets the user pick a value for each custom reference field that the user's default Lac defines
 * and stores the choices on the shared DorleLia.USER object. At creation the picker views are
 * looked up first and then filled, since loadData dereferences those view fields. Each field that
 * is non-null on the Lac gets its picker made visible, filled with options from the database, and
 * preset to the user's earlier choice. Leaving by the back key or the home button runs saveData,
 * which copies the current selections back for the same set of present fields.
 */
package no.dorlelia.activity.newtrip;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.gui.ReferenceView;
import no.dorlelia.model.Lac;
import no.dorlelia.model.UserReferenceOption;
import no.dorlelia.model.dto.UserDto;

public class CustomFieldsActivity extends BaseActivity {

	/**
	 * Taken from the static DorleLia.USER, so selections written here change that shared object
	 * directly rather than a copy.
	 */
	private UserDto userDto;

	private ReferenceView custRef;
	private ReferenceView travCode;
	private ReferenceView depCode;
	private ReferenceView proCode;
	private ReferenceView proSubCode;

	private DatabaseHandler databaseHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_fields);

		databaseHandler = DorleLia.getDatabaseHandler();
		userDto = DorleLia.USER;
		// Main view
		initViews();

		loadData();

	}

	public void loadData() {
		// Each of the five blocks handles one field the same way, and a picker is only shown and
		// set up when the Lac defines that field.
		Lac selectedLAC = userDto.getUser().getDefaultLac();
		if (selectedLAC.getCustRef() != null) {
			custRef.setVisibility(View.VISIBLE);
			custRef.setup(selectedLAC.getCustRef(), prepareReferenceOptions(selectedLAC.getCustRef().getId()), userDto.getSelectedCustRef());
		}
		if (selectedLAC.getTravCode() != null) {
			travCode.setVisibility(View.VISIBLE);
			travCode.setup(selectedLAC.getTravCode(), prepareReferenceOptions(selectedLAC.getTravCode().getId()), userDto.getSelectedTravCode());
		}
		if (selectedLAC.getDepCode() != null) {
			depCode.setVisibility(View.VISIBLE);
			depCode.setup(selectedLAC.getDepCode(), prepareReferenceOptions(selectedLAC.getDepCode().getId()), userDto.getSelectedDepCode());
		}
		if (selectedLAC.getProCode() != null) {
			proCode.setVisibility(View.VISIBLE);
			proCode.setup(selectedLAC.getProCode(), prepareReferenceOptions(selectedLAC.getProCode().getId()), userDto.getSelectedProCode());
		}
		if (selectedLAC.getProSubCode() != null) {
			proSubCode.setVisibility(View.VISIBLE);
			proSubCode.setup(selectedLAC.getProSubCode(), prepareReferenceOptions(selectedLAC.getProSubCode().getId()), userDto.getSelectedProSubCode());
		}
	}

	/**
	 * The returned list is the one the database handler gave back, with one entry inserted at
	 * index 0 for a non-empty list. For example, three stored options become four, with the prompt
	 * first. A null or empty list is returned unchanged, with no prompt added.
	 */
	private List<UserReferenceOption> prepareReferenceOptions(int parentFreetextId) {
		List<UserReferenceOption> referenceOptionList = databaseHandler.getReferenceOptions(parentFreetextId);
		if (referenceOptionList != null && referenceOptionList.size() > 0) {
			// The prompt row has null for both of its first two values and carries only the
			// localized "choose" text.
			referenceOptionList.add(0, new UserReferenceOption(null, null, getString(R.string.reference_choose_option)));
		}
		return referenceOptionList;
	}

	public void saveData() {

		// Uses the same null checks as loadData, so a field whose picker was never set up never
		// overwrites the user's stored selection.
		Lac selectedLAC = userDto.getUser().getDefaultLac();
		if (selectedLAC.getCustRef() != null) {
			userDto.setSelectedCustRef(custRef.getSelectedValue());
		}
		if (selectedLAC.getTravCode() != null) {
			userDto.setSelectedTravCode(travCode.getSelectedValue());
		}
		if (selectedLAC.getDepCode() != null) {
			userDto.setSelectedDepCode(depCode.getSelectedValue());
		}
		if (selectedLAC.getProCode() != null) {
			userDto.setSelectedProCode(proCode.getSelectedValue());
		}
		if (selectedLAC.getProSubCode() != null) {
			userDto.setSelectedProSubCode(proSubCode.getSelectedValue());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Saves and finishes on the toolbar home button, then still passes the item to the
		// superclass.
		if (item.getItemId() == android.R.id.home) savePreferences();

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Init things
	 */
	public void initViews() {
		custRef = findViewById(R.id.custRef);
		travCode = findViewById(R.id.travCode);
		depCode = findViewById(R.id.depCode);
		proCode = findViewById(R.id.proCode);
		proSubCode = findViewById(R.id.proSubCode);
	}

	@Override
	public void onBackPressed() {
		// Saves before the superclass handles the back press, so the choices are stored before the
		// activity is finished.
		saveData();
		super.onBackPressed();
	}

	public void savePreferences() {
		saveData();
		finish();
	}
}
