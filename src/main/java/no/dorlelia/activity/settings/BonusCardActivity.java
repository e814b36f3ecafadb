/*
 * Lists the user's bonus card groups (flight, hotel, car and the train NSDCard row) and lets the
 * user open or edit each one. The first three rows show how many cards the local database holds
 * for that purpose, and tapping one opens BonusCardListActivity with the purpose code. The train
 * row holds a single card number kept in the profile edit DTO and edits it in a dialog. onResume
 * fetches the DTO again and rebuilds the rows, so counts changed on the list screen show on
 * return. If no user is logged in, the activity finishes before any view is set up.
 */
package no.dorlelia.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.enums.FqvCardPurpose;

public class BonusCardActivity extends BaseActivity {
    RelativeLayout flightCard;
    TextView flightCardContent;
    RelativeLayout hotelCard;
    TextView hotelCardContent;
    RelativeLayout carCard;
    TextView carCardContent;
    RelativeLayout NSDCard;
    ProfileEditDto profileEditDto;
    TextView nsdCardContent;

    Intent intent;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonuscard_activity);
        // The lookups below read DorleLia.USER.getUser(), so without a user the screen closes
        // right away.
        if (DorleLia.USER == null){
            finish();
            return;
        }
        // One intent is reused for every card row, and putExtra overwrites the purpose extra on
        // each tap, so each launch carries the purpose of the row just tapped.
        intent = new Intent(this, BonusCardListActivity.class);
        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();
        initializeLayouts();
    }

    private void initializeLayouts() {
        flightCard = findViewById(R.id.flightAdvantageCardsLayout);
        // Each row gets its own listener bound to one purpose, and the Train purpose goes to the
        // dialog instead of the list.
        flightCard.setOnClickListener(listener(FqvCardPurpose.Air));
        hotelCard = findViewById(R.id.hotelAdvantageCardLayout);
        hotelCard.setOnClickListener(listener(FqvCardPurpose.Hotel));
        carCard = findViewById(R.id.carAdvantageCardLayout);
        carCard.setOnClickListener(listener(FqvCardPurpose.Car));
        NSDCard = findViewById(R.id.nsdAdvantageCardLayout);
        NSDCard.setOnClickListener(listener(FqvCardPurpose.Train));
        initializeTextViews();
    }

    private void initializeTextViews() {
        DatabaseHandler databaseHandler = DorleLia.getDatabaseHandler();
        // There are three separate queries, one per purpose, each filtered by the current user's
        // id. The train card is not counted here.
        List<FqvCard> flightFqvs = databaseHandler.getUserFqvs(DorleLia.USER.getUser().getId(), FqvCardPurpose.Air);
        List<FqvCard> hotelFqvs = databaseHandler.getUserFqvs(DorleLia.USER.getUser().getId(), FqvCardPurpose.Hotel);
        List<FqvCard> carFqvs = databaseHandler.getUserFqvs(DorleLia.USER.getUser().getId(), FqvCardPurpose.Car);
        ((TextView) flightCard.findViewById(R.id.item_header)).setText(R.string.bonuscard_header_flight);
        flightCardContent = flightCard.findViewById(R.id.item_content);
        // The row text is the count, a space and a label string, for example two flight cards give
        // "2 " followed by the label.
        flightCardContent.setText(flightFqvs.size() + " " + getString(R.string.settings_creditcard_content));

        ((TextView) hotelCard.findViewById(R.id.item_header)).setText(R.string.bonuscard_header_hotel);
        hotelCardContent = hotelCard.findViewById(R.id.item_content);
        hotelCardContent.setText(hotelFqvs.size() + " " + getString(R.string.settings_creditcard_content));

        ((TextView) carCard.findViewById(R.id.item_header)).setText(R.string.bonuscard_header_car);
        carCardContent = carCard.findViewById(R.id.item_content);
        carCardContent.setText(carFqvs.size() + " " + getString(R.string.settings_creditcard_content));

        ((TextView) NSDCard.findViewById(R.id.item_header)).setText(R.string.creditcard_NSB);
        nsdCardContent = NSDCard.findViewById(R.id.item_content);
        // Unlike the other rows, this one shows the card number itself, read from the DTO.
        nsdCardContent.setText(profileEditDto.getNsbCardNo().getValue());
    }

    private View.OnClickListener listener(final FqvCardPurpose purpose) {
        return view -> {
            if (purpose == FqvCardPurpose.Train) {
                launchCardNumberDialog();
            } else {
                intent.putExtra(BonusCardListActivity.EXTRA_CARD_PURPOSE, purpose.getCode());
                startActivity(intent);
            }
        };
    }

    private void launchCardNumberDialog() {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View textEntryView = factory.inflate(R.layout.dialog_edittext, null, true);
        EditText cardNumberEditText = textEntryView.findViewById(R.id.dialog_editText);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The title format string gets the card-number header, in lower case, as its argument.
        alert.setTitle(String.format(getString(R.string.preference_inputDialog_header), getString(R.string.bonuscards_cardNumber_header).toLowerCase()));
        cardNumberEditText.setText(profileEditDto.getNsbCardNo().getValue());
        alert.setView(textEntryView);
        // Saving trims the input, stores it in the DTO and updates the row text at once. Nothing
        // is committed here.
        alert.setPositiveButton(R.string.save_key, (dialogInterface, i) -> {
            String cardNo = cardNumberEditText.getText().toString().trim();
            profileEditDto.setNSBCardNo(cardNo);
            nsdCardContent.setText(profileEditDto.getNsbCardNo().getValue());
            dialogInterface.dismiss();
        });

        // Abort only dismisses the dialog, and the DTO keeps its old number.
        alert.setNegativeButton(R.string.abort_key, (dialog, whichButton) -> dialog.dismiss());

        AlertDialog alertDialog = alert.create();
        // The keyboard is asked for from the show listener, so the field is already on screen.
        // SHOW_IMPLICIT is only a request to the input method.
        alertDialog.setOnShowListener(dialog -> {
            final InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(cardNumberEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsHandler.trackPageview(this, "/Settings/BonusCard");
        // The DTO is re-read on every resume, and initializeLayouts sets the listeners and runs
        // the count queries again.
        profileEditDto = DorleLia.getProfileEditorService().getProfileEditDto();
        initializeLayouts();
    }
}
