/*
 * Lets the user add or edit one bonus card, made of a number and a card type, inside the profile
 * edit transaction held by ProfileEditorService. onCreate reads the intent extras and then takes
 * either an existing card from ProfileEditDto or a freshly prepared one. It builds two rows whose
 * dialogs fill the working fields cardNoInput and selectedCardType. Saving first checks the shown
 * text locally, then asks the server to validate the card through GenericController. Only a clean
 * answer writes the card into ProfileEditDto and commits the whole profile update, and a
 * successful commit opens a new transaction and closes the screen.
 */
package no.dorlelia.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import no.dorlelia.business.parser.parseobjects.ValidateBonusCardParser;
import no.dorlelia.model.CardType;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.Resource;
import no.dorlelia.model.User;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ProfileEditorService;

public class NewBonusCardActivity extends BaseActivity {
	public static final String EXTRA_FQV_CARD_PURPOSE = "EXTRA_FQV_CARD_PURPOSE";
	public static final String EXTRA_FQV_CARD_ID = "EXTRA_FQV_CARD_ID";
	public static final String EXTRA_CREATE_NEW = "EXTRA_CREATE_NEW";
	/**
	 * True when the intent asks for a new card; it decides whether getBundleData prepares or looks
	 * up the card, and it picks the title and the analytics page id.
	 */
	boolean createNew;
	FqvCardPurpose cardPurpose;
	private ProfileEditDto profileEditDto;

	/**
	 * Index of the card's current type in the type list, preselected in the type dialog; -1 leaves
	 * no item checked, as for a new card or a code that matches no item.
	 */
	int selectedTypeListPosition = -1;

	TextView cardNumberHeader;
	TextView cardNumberContent;
	TextView cardTypeHeader;
	TextView cardTypeContent;
	RelativeLayout cardNumberView;
	RelativeLayout cardTypeView;
	/**
	 * The card being edited, wrapped with its change flag; it is written only on save, while the
	 * dialogs edit cardNoInput and selectedCardType.
	 */
	ProfileEditDto.EditFieldDto<FqvCard> card;
	/**
	 * Filled by getCardDialogItems; the type dialog's item index maps straight into this list.
	 */
	List<CardType> cardTypes;

	/**
	 * Working copies of the number and type; in edit mode they start from the card's stored
	 * values, so a field the user never touches keeps its value on save.
	 */
	String cardNoInput;
	CardType selectedCardType;

	private ProfileEditorService profileEditorService;
	DatabaseHandler databaseHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set up services
		databaseHandler = DorleLia.getDatabaseHandler();
		profileEditorService = DorleLia.getProfileEditorService();
		profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();

		// Without a logged-in user or an open profile edit transaction there is nothing to edit,
		// so the screen closes before any layout is set.
		if (DorleLia.USER == null || profileEditDto == null) {
			finish();
		} else {

			// get data
			getBundleData();

			// Extras are read before the layout is set because setContentView triggers
			// onContentChanged, which picks the title from createNew; initializeViews also needs
			// card and cardPurpose.
			setContentView(R.layout.new_bonuscard_activity);

			initializeViews();
		}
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
			// Save starts validation; the card itself is written only after both the local and the
			// server checks pass.
			validateBonusCard();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getBundleData() {
		Bundle data = getIntent().getExtras();
		// The screen must be started with the purpose extra, with EXTRA_CREATE_NEW, and when
		// editing with EXTRA_FQV_CARD_ID, since the bundle is read without checks.
		cardPurpose = FqvCardPurpose.parse(data.getString(EXTRA_FQV_CARD_PURPOSE));

		// get arguments for card: card id to edit
		createNew = data.getBoolean(EXTRA_CREATE_NEW);
		if (!createNew) {
			int id = data.getInt(EXTRA_FQV_CARD_ID);

			// find card
			card = profileEditDto.findFqvCardById(id);
			// Seeds the working fields from the stored card so that saving without opening a
			// dialog writes the same values back.
			cardNoInput = card.getValue().getNumber();
			selectedCardType = card.getValue().getType();
		} else {
			// prepare card create new
			card = profileEditDto.prepareNewFqvCard(DorleLia.USER.getUser(), cardPurpose);
		}

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// set title
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setTitle(createNew ? R.string.bonuscard_new_header : R.string.bonuscard_edit_header);
		}
	}

	private void initializeViews() {
		// get root views
		cardNumberView = findViewById(R.id.cardNumberView);
		cardTypeView = findViewById(R.id.cardTypeView);

		// card number and type
		cardNumberHeader = cardNumberView.findViewById(R.id.item_header);
		cardNumberHeader.setText(R.string.bonuscards_cardNumber_header);
		cardNumberContent = cardNumberView.findViewById(R.id.item_content);

		cardTypeHeader = cardTypeView.findViewById(R.id.item_header);
		cardTypeHeader.setText(R.string.bonuscards_cardType_header);
		cardTypeContent = cardTypeView.findViewById(R.id.item_content);

		// Only the type row shows an arrow, marking it as a list choice rather than free text.
		cardTypeView.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);

		// set listeners
		cardNumberView.setOnClickListener(cardNumberListener());
		// Train cards have no type list, so the type row and its divider are hidden; INVISIBLE
		// keeps their space in the layout.
		if (cardPurpose == FqvCardPurpose.Train) {
			cardTypeView.setVisibility(View.INVISIBLE);
			View divider = findViewById(R.id.divider2);
			divider.setVisibility(View.INVISIBLE);
		}
		cardTypeView.setOnClickListener(cardTypeListener(getCardDialogItems()));

		// populate content
		if (!createNew) {
			// In edit mode a train card shows the fixed label NSB instead of a stored type, so its
			// type text is never empty during validation.
			if (cardPurpose == FqvCardPurpose.Train) {
				cardNumberContent.setText(cardNoInput);
				cardTypeContent.setText("NSB");
			} else {
				cardNumberContent.setText(card.getValue().getNumber());
				cardTypeContent.setText(card.getValue().getType().getName());
			}
		}
	}

	private void commitProfileUpdate() {
		showProgressDialog();
		// On success the committed transaction is replaced by a new one for the same user before
		// the screen closes.
		profileEditorService.commitUpdate(new ProfileEditorService.Callback() {
			@Override
			public void onSuccess() {
				hideProgressDialog();
				profileEditorService.startNewTransaction(DorleLia.USER.getUser());
				finish();
			}

			@Override
			public void onFailure(final String errorCode) {
				hideProgressDialog();
				// On failure the screen stays open with the pending edits, showing the server's
				// code or a generic alert text.
				DorleLia.showMessageToUser(errorCode != null ? errorCode : getString(R.string.dialog_alert_text), NewBonusCardActivity.this);
			}
		});
	}

	/* ----------------------- SETUP ON CLICK LISTENERS ----------------------- */

	private View.OnClickListener cardNumberListener() {
		return (view) -> launchCardNumberDialog();
	}

	private View.OnClickListener cardTypeListener(final CharSequence[] items) {
		return (view) -> launchCardTypeDialog(items);
	}

	private void launchCardNumberDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogContent = inflater.inflate(R.layout.dialog_edittext, null, true);
		EditText input = dialogContent.findViewById(R.id.dialog_editText);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String header = getString(R.string.preference_inputDialog_header);
		String text = String.format(header, getString(R.string.bonuscards_cardNumber_header).toLowerCase());
		builder.setTitle(text);
		// The dialog starts from the card's stored number, not from cardNoInput, because the card
		// value changes only on save.
		input.setText(card.getValue().getNumber());
		builder.setView(dialogContent);
		builder.setPositiveButton(R.string.save_key, (interfaceView, i) -> {
			String inputData = input.getText().toString().trim();
			// The trimmed input updates both the visible text, which validation reads, and
			// cardNoInput, which is what gets saved.
			cardNumberContent.setText(inputData);
			cardNoInput = inputData;
			interfaceView.dismiss();
		});
		builder.setNegativeButton(R.string.abort_key, (interfaceView, i) -> interfaceView.dismiss());

		AlertDialog dialog = builder.create();
		// Asks for the soft keyboard once the dialog is shown so the field can be typed into at
		// once.
		dialog.setOnShowListener(dialogInterface -> {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm != null){
				imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();
	}

	private void launchCardTypeDialog(final CharSequence[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(NewBonusCardActivity.this);
		builder.setTitle(R.string.bonuscard_cardTypeDialog_header);
		builder.setSingleChoiceItems(items, selectedTypeListPosition,
			(dialog, which) -> {
				// A train card only gets the fixed label and leaves selectedCardType unchanged;
				// other purposes map the clicked index into cardTypes.
				switch (cardPurpose) {
					case Train:
						cardTypeContent.setText("NSB");
						break;
					default: {
						CardType type = cardTypes.get(which);
						selectedCardType = type;
						cardTypeContent.setText(type.getName());
						break;
					}
				}
				dialog.dismiss();
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private CharSequence[] getCardDialogItems() {
		User user = DorleLia.USER.getUser();
		// Loads the types allowed for this user and purpose from the local database and keeps them
		// in cardTypes for the dialog to index.
		cardTypes = databaseHandler.getUserCardTypes(user.getId(), user.getConfigCode(), user.getPolicyCode(),
			cardPurpose);
		CharSequence[] charSeq = new CharSequence[cardTypes.size()];
		for (int i = 0; i < cardTypes.size(); i++) {
			charSeq[i] = cardTypes.get(i).getName();
			if(card.getValue() != null && card.getValue().getType() != null) {
				// Codes are compared ignoring case; e.g. a stored code "ab" against a list item
				// coded "AB" at index 2 sets selectedTypeListPosition to 2, and if several items
				// match the last one wins.
				if (cardTypes.get(i).getCode().equalsIgnoreCase(card.getValue().getType().getCode())) {
					selectedTypeListPosition = i;
				}
			}
		}
		return charSeq;
	}

	/* ----------------------- VALIDATE AND SUBMIT CHANGES ----------------------- */
	private void validateBonusCard() {
		// A train number skips the type check when it is exactly eight digits: "12345678" passes,
		// while "1234567" or "1234567a" do not.
		boolean checkTrainCardNumber = (cardPurpose == FqvCardPurpose.Train &&
			cardNumberContent.getText().length() == 8 &&
			cardNumberContent.getText().toString().matches("[0-9]+"));

		// Otherwise both rows must show text; the check reads the visible text while the values
		// saved come from cardNoInput and selectedCardType.
		if ((cardNumberContent.getText().length() != 0 &&
			cardTypeContent.getText().length() != 0)
			|| checkTrainCardNumber) {
			// save changes to card
			card.getValue().setNumber(cardNoInput);
			card.getValue().setType(selectedCardType);
			// The card is flagged as changed in its EditFieldDto before the server check runs.
			card.setMarkedForChange(true);

			String fqvType = getFqvType();
			// A train card has no type to pick, so it is sent without one
			String typeCode = selectedCardType != null ? selectedCardType.getCode() : "";
			// Read back from the card just updated, so this equals cardNoInput.
			String cardNumber = card.getValue().getNumber();
			// The request runs asynchronously behind a spinner; its result arrives in
			// validateBonusCardCallback.
			GenericController controller = new GenericController<>(validateBonusCardCallback, this);
			controller.spinnerMessage = getString(R.string.loading_check_bonuscard);
			controller.showSpinner = true;
			controller.execute(this, new Resource(new ValidateBonusCardParser(),
				URLFormatter.getValidateBonusCardURL(fqvType, typeCode, cardNumber)));
		} else {
			MessagingService.showSimpleMessageDialog(this, getString(R.string.bonuscard_error_header),
				getString(R.string.bonuscard_error_validation));
		}
	}

	private String getFqvType() {
		String fqvType = null;
		// Maps the purpose to the type string sent in the validation URL; any other purpose gives
		// null.
		switch (cardPurpose) {
			case Air:
				fqvType = "AIR";
				break;
			case Hotel:
				fqvType = "HHL";
				break;
			case Car:
				fqvType = "CCR";
				break;
			case Train:
				fqvType = "NSD";
				break;
			default:
				break;
		}
		return fqvType;
	}

	private final CallbackInterface<Boolean> validateBonusCardCallback =
		new CallbackInterface<Boolean>() {
			@Override
			public void didFinish(CallbackPayload<Boolean> response) {
				if (response != null) {
					// Any non-empty error code from the server is shown and stops the save; the
					// card keeps its edits so the user can try again.
					if (response.errorCode != null && response.errorCode.length() >= 1) {
						MessagingService.showSimpleMessageDialog(
							NewBonusCardActivity.this, getString(R.string.error_key), response.errorCode);
					} else {
						if (cardPurpose == FqvCardPurpose.Train) {
							// A train card has no type; it is kept as the NSB card number, as the
							// bonus card screen keeps it
							profileEditDto.setNSBCardNo(cardNoInput);
						} else if (createNew && !profileEditDto.getNewFqvCards().contains(card.getValue())) {
							// A new card joins profileEditDto only after validation succeeds, so a
							// rejected card is never added, and only once when a save is tried again.
							profileEditDto.addNewFqvCard(card.getValue());
						}
						// The commit is reached only after validation passes, for new and edited
						// cards alike.
						commitProfileUpdate();
					}
				}
			}

			@Override
			public void noInternet() {
				DorleLia.showMessageToUser(NewBonusCardActivity.this.getString(R.string.no_network_message),
					NewBonusCardActivity.this);
				// Without a network the screen closes, and the edits already written to the card
				// stay in ProfileEditDto.
				NewBonusCardActivity.this.finish();
			}
		};

	@Override
	protected void onResume() {
		super.onResume();

		// set up analytics page view
		String id = "/Settings/BonusCard/" + (createNew ? "New" : "Edit");
		FirebaseAnalyticsHandler.trackPageview(this, id);
	}
}
