/*
 * Collects a new credit card's type, number and expiry month and year through one dialog per row.
 * Each accepted answer is stored on newCreditCard as soon as it is entered. Saving checks locally
 * that every field is filled, then asks the server to validate the card through GenericController.
 * Only a clean answer masks the number for display, adds the card to the pending ProfileEditDto
 * and commits the profile update. After that commit a new edit transaction starts and the screen
 * closes.
 */
package no.dorlelia.activity.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.ValidateCreditCardParser;
import no.dorlelia.model.CardType;
import no.dorlelia.model.CreditCard;
import no.dorlelia.model.Resource;
import no.dorlelia.model.User;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ProfileEditorService;

public class NewCreditCardActivity extends BaseActivity {

	/**
	 * One header, value view and row layout per field; the value views show what each dialog
	 * accepted.
	 */
	TextView cardTypeHeader;
	TextView cardNumberHeader;
	TextView cardMonthHeader;
	TextView cardYearHeader;
	TextView cardType;
	TextView cardNumber;
	TextView cardMonth;
	TextView cardYear;
	RelativeLayout cardTypeLayout;
	RelativeLayout cardNumberLayout;
	RelativeLayout cardMonthLayout;
	RelativeLayout cardYearLayout;

	/**
	 * This runs when the activity is instantiated, before onCreate, so DorleLia.USER must be
	 * non-null by then.
	 */
	CreditCard newCreditCard = new CreditCard(
		DorleLia.USER.getUser(), null, null, "", null, null, false, false, false, false);

	private ProfileEditorService profileEditorService;
	private DatabaseHandler databaseHandler;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set up services
		databaseHandler = DorleLia.getDatabaseHandler();
		// Unlike the bonus card screen, this one edits no existing card and only appends to the
		// transaction at save time.
		profileEditorService = DorleLia.getProfileEditorService();

		setContentView(R.layout.new_creditcard_activity);
		initializeViews();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.save) {
			create();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initializeViews() {
		cardTypeLayout = findViewById(R.id.cardTypeView);
		cardTypeLayout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
		cardTypeHeader = cardTypeLayout.findViewById(R.id.item_header);
		cardTypeHeader.setText(getString(R.string.add_credit_card_1));
		cardType = cardTypeLayout.findViewById(R.id.item_content);

		cardNumberLayout = findViewById(R.id.cardNumberView);
		cardNumberHeader = cardNumberLayout.findViewById(R.id.item_header);
		cardNumberHeader.setText(getString(R.string.add_credit_card_2));
		cardNumber = cardNumberLayout.findViewById(R.id.item_content);

		cardMonthLayout = findViewById(R.id.cardMonth);
		cardMonthHeader = cardMonthLayout.findViewById(R.id.item_header);
		cardMonthHeader.setText(getString(R.string.add_credit_card_3));
		cardMonth = cardMonthLayout.findViewById(R.id.item_content);

		cardYearLayout = findViewById(R.id.cardYear);
		cardYearHeader = cardYearLayout.findViewById(R.id.item_header);
		cardYearHeader.setText(getString(R.string.add_credit_card_4));
		cardYear = cardYearLayout.findViewById(R.id.item_content);

		// All four rows share one listener factory; the CARD value picks the list dialog for the
		// type row and the numeric input dialog for the others.
		cardTypeLayout.setOnClickListener(cardTypeListener(CARD.type));
		cardNumberLayout.setOnClickListener(cardTypeListener(CARD.number));
		cardMonthLayout.setOnClickListener(cardTypeListener(CARD.month));
		cardYearLayout.setOnClickListener(cardTypeListener(CARD.year));
	}

	public void create() {
		// Checks run in order, the type first and then number and expiry, so only the first
		// missing piece is reported.
		if (newCreditCard.getType() == null) {
			DorleLia.showMessageToUser("Vennligst velg kredittkorttype", this);
		} else if (newCreditCard.getNumber() == null || newCreditCard.getNumber().length() == 0 ||
			TextUtils.isEmpty(newCreditCard.getExpirationYear()) ||
			TextUtils.isEmpty(newCreditCard.getExpirationMonth())) {
			DorleLia.showMessageToUser("Vennligst fyll ut alle feltene", this);
		} else {
			// Only a card with every field filled reaches the server check.
			validateCreditCard();
		}
	}

	/**
	 * Names the row a click handler edits.
	 */
	public enum CARD {
		type,
		number,
		month,
		year
	}

	private View.OnClickListener cardTypeListener(final CARD card) {
		return (view) -> {
			if (card == CARD.type) {
				launchCardTypeDialog();
			} else {
				launchInputDialog(card);
			}
		};
	}

	private void launchCardTypeDialog() {
		User user = DorleLia.USER.getUser();
		// Types are reloaded from the database each time the dialog opens, using the None purpose;
		// the click handler captures this list, so the index always refers to the list that dialog
		// shows.
		List<CardType> cardTypes = databaseHandler.getUserCardTypes(user.getId(), user.getConfigCode(), user.getPolicyCode(),
			FqvCardPurpose.None);
		int size = cardTypes.size();
		CharSequence[] charSeq = new CharSequence[size];

		for (int i = 0; i < size; i++) {
			charSeq[i] = cardTypes.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(NewCreditCardActivity.this);
		builder.setTitle(R.string.bonuscard_cardTypeDialog_header);
		// No item is preselected, even when a type was already chosen.
		builder.setSingleChoiceItems(charSeq, -1,	(dialog, which) -> {
				newCreditCard.setType(cardTypes.get(which));
				cardType.setText(newCreditCard.getType().getName());
				dialog.dismiss();
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void launchInputDialog(final CARD card) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogContent = inflater.inflate(R.layout.dialog_edittext, null, true);
		final EditText input = dialogContent.findViewById(R.id.dialog_editText);
		// All three text fields accept digits only.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		AlertDialog.Builder builder = new AlertDialog.Builder(NewCreditCardActivity.this);
		if (card == CARD.number) {
			String header = getString(R.string.preference_inputDialog_header);
			builder.setTitle(String.format(header, getString(R.string.bonuscards_cardNumber_header).toLowerCase()));
		} else if (card == CARD.month) {
			String header = getString(R.string.preference_inputDialog_header);
			builder.setTitle(String.format(header, getString(R.string.new_cc_month)));
			input.setHint(R.string.new_cc_month_hint);
		} else if (card == CARD.year) {
			String header = getString(R.string.preference_inputDialog_header);
			builder.setTitle(String.format(header, getString(R.string.new_cc_year)));
			input.setHint(R.string.new_cc_year_hint);
		}
		// Month and year are capped at two characters as they are typed.
		if (card == CARD.month || card == CARD.year) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(2);
			input.setFilters(filterArray);
		}
		builder.setView(dialogContent);

		builder.setPositiveButton(R.string.save_key, (dialogInterface, i) -> {
			String inputData = input.getText().toString().trim();
			// Empty input is ignored and the dialog just closes, leaving the field as it was.
			if (inputData.length() > 0) {
				if (card == CARD.number) {
					newCreditCard.setNumber(inputData);
					cardNumber.setText(inputData);
				} else if (card == CARD.month) {
					try {
						int month = Integer.parseInt(inputData);
						// A single digit is padded for display only: "5" shows as "05" while the
						// card stores "5"; "0" pads to "00" but then fails the range check.
						if(month < 10 && inputData.length() == 1) {
							inputData = "0" + inputData;
						}
						// Only 1 to 12 is accepted; e.g. "13" shows the invalid-month message and
						// keeps the previous value.
						if (month < 13 && month > 0) {
							newCreditCard.setExpirationMonth(Integer.toString(month));
							cardMonth.setText(inputData);
						} else {
							DorleLia.showMessageToUser(getString(R.string.new_cc_invalid_month), NewCreditCardActivity.this);
						}
					} catch (Exception e) {
						// A parse failure is only logged, and the dialog still closes.
						e.printStackTrace();
					}
				} else if (card == CARD.year) {
					try {
						// Years are entered as two digits and prefixed with 20, so "27" becomes
						// "2027" on both the card and the row; a single digit shows the
						// invalid-year message.
						if (inputData.length() == 2) {
							String stringYear = "20" + inputData;
							int year = Integer.parseInt(stringYear);
							newCreditCard.setExpirationYear(Integer.toString(year));
							cardYear.setText(stringYear);
						} else {
							DorleLia.showMessageToUser(getString(R.string.new_cc_invalid_year), NewCreditCardActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			dialogInterface.dismiss();
		});
		builder.setNegativeButton(R.string.abort_key, (dialogInterface, i) -> dialogInterface.dismiss());
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void validateCreditCard() {
		if (newCreditCard != null) {
			String cardNumber = newCreditCard.getNumber();
			// Month and year are sent as stored, e.g. "5" and "2027", not in their padded display
			// form.
			String expYear = "" + newCreditCard.getExpirationYear();
			String expMonth = "" + newCreditCard.getExpirationMonth();
			String type = newCreditCard.getType() != null ? newCreditCard.getType().getCode() : "";

			// The request runs asynchronously behind a spinner; its result arrives in
			// validateCreditCardCallback.
			GenericController controller = new GenericController<>(validateCreditCardCallback, this);
			controller.showSpinner = true;
			controller.spinnerMessage = getString(R.string.loading_check_creditcard);
			controller.execute(this, new Resource(
				new ValidateCreditCardParser(),  URLFormatter.getValidateCreditCardURL(cardNumber, type, expYear, expMonth)));
		}
	}

	private final CallbackInterface<Boolean> validateCreditCardCallback = new CallbackInterface<Boolean>() {
		@Override
		public void didFinish(CallbackPayload<Boolean> response) {
			if (response != null) {
				String errorCode = response.errorCode;
				// Any non-null error code stops the save, even an empty one.
				if (errorCode != null) {
					MessagingService.showSimpleMessageDialog(NewCreditCardActivity.this,
						getString(R.string.error_key), errorCode);
				} else {
					// Keeps the first four digits and everything from the ninth on, masking digits
					// five to eight: "4111222233334444" becomes "4111XXXX33334444", shown after
					// the type code.
					String cardNoStart = newCreditCard.getNumber().substring(0, 4);
					String cardNoEnd = newCreditCard.getNumber().substring(8);
					String cardNumberInitials = cardNoStart + "XXXX" + cardNoEnd;
					newCreditCard.setDispNumber(String.format("%s %s", newCreditCard.getType().getCode(), cardNumberInitials));

					// add the new card to the pending profile edits
					ProfileEditDto profileEditDto = profileEditorService.getProfileEditDto();
					// The card joins the pending edits only after validation succeeds and is then
					// committed together with the rest of the transaction.
					profileEditDto.addNewCreditCard(newCreditCard);

					showProgressDialog();
					profileEditorService.commitUpdate(new ProfileEditorService.Callback() {
						@Override
						public void onSuccess() {
							hideProgressDialog();
							profileEditorService.startNewTransaction(DorleLia.USER.getUser());
							finish();
						}

						@Override
						public void onFailure(final String errorCode) {
							// A failure without an error code closes the spinner with no message,
							// and the screen stays open.
							if(errorCode != null) {
								MessagingService.showSimpleMessageDialog(NewCreditCardActivity.this,
									getString(R.string.error_key), errorCode);
							}
							hideProgressDialog();
						}
					});
				}
			}
		}

		@Override
		public void noInternet() {
			// The screen stays open here, so the user can save again once the network is back.
			DorleLia.showMessageToUser(NewCreditCardActivity.this.getString(R.string.no_network_message),
				NewCreditCardActivity.this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// set up analytics page view
		String id = "/Settings/CreditCard/CreditCard";
		FirebaseAnalyticsHandler.trackPageview(this, id);
	}
}
