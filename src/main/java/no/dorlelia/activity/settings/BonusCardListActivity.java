/*
 * Shows the stored bonus cards for one purpose, given by the EXTRA_CARD_PURPOSE string, and lets
 * the user add, open or delete them. The list is read from the local database on every resume.
 * Deleting clears the card's number and type in the profile edit DTO, marks that entry as changed
 * and commits the DTO through the profile editor service. On success a new edit transaction is
 * started, the DTO is fetched again and the list is reloaded. Adding and opening both start
 * NewBonusCardActivity, told apart by the EXTRA_CREATE_NEW flag.
 */
package no.dorlelia.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.DatabaseHandler;
import no.dorlelia.model.FqvCard;
import no.dorlelia.model.dto.ProfileEditDto;
import no.dorlelia.model.enums.FqvCardPurpose;
import no.dorlelia.service.MessagingService;
import no.dorlelia.service.ProfileEditorService;

public class BonusCardListActivity extends BaseActivity {
    /**
     * Key under which BonusCardActivity passes the purpose code.
     */
    public static String EXTRA_CARD_PURPOSE = "EXTRA_CARD_PURPOSE";
    private FqvCardPurpose fqvCardPurpose;
    private ListView listView;
    private List<FqvCard> cards;
    private ProfileEditorService profileEditorService;
    private ProfileEditDto profileEditDto;
    private DatabaseHandler databaseHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonuscard_list_activity);

        profileEditorService = DorleLia.getProfileEditorService();
        profileEditDto = profileEditorService.getProfileEditDto();

        String cardPurpose = getIntent().getStringExtra(EXTRA_CARD_PURPOSE);
        // If parse throws IllegalArgumentException, it is rethrown wrapped in a RuntimeException,
        // which stops the activity's creation.
        try {
            fqvCardPurpose = FqvCardPurpose.parse(cardPurpose);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        }

        // The list is not filled here, because onResume does that after onCreate.
        listView = findViewById(R.id.bonusCardList);
        databaseHandler = DorleLia.getDatabaseHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                Intent intent = new Intent(this, NewBonusCardActivity.class);
                // Creating a card passes the purpose and EXTRA_CREATE_NEW true, with no card id.
                intent.putExtra("EXTRA_FQV_CARD_PURPOSE", fqvCardPurpose.getCode());
                intent.putExtra("EXTRA_CREATE_NEW", true);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initializeList() {
        // Reads from the database on each call and replaces the cards field that the delete
        // buttons index into.
        cards = databaseHandler.getUserFqvs(DorleLia.USER.getUser().getId(), fqvCardPurpose);

        // With no cards, the list is hidden and the help text is shown instead.
        if (cards.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.bonusCardHelpText).setVisibility(View.GONE);
            CardAdapter cardAdapter = new CardAdapter(this,
                    R.layout.bonuscard_list_item, cards);
            listView.setAdapter(cardAdapter);
        } else {
            listView.setVisibility(View.GONE);
            findViewById(R.id.bonusCardHelpText).setVisibility(View.VISIBLE);
        }
    }

    private void deleteCard(final FqvCard fqvCard) {
        MessagingService.Callback callback = new MessagingService.Callback() {

            @Override
            public void onPositive() {
                // The card is found in the DTO by its id. Deletion is expressed as an edit that
                // nulls the number and type and marks the entry, rather than as a removal.
                ProfileEditDto.EditFieldDto<FqvCard> fqvCardEditFieldDto = BonusCardListActivity.this.profileEditDto.findFqvCardById(fqvCard.getId());
                fqvCardEditFieldDto.getValue().setNumber(null);
                fqvCardEditFieldDto.getValue().setType(null);
                fqvCardEditFieldDto.setMarkedForChange(true);
                commitProfileUpdate();
            }

            // Declining the confirmation does nothing.
            @Override
            public void onNegative() {

            }

        };
        // Nothing changes until the user confirms in the dialog, and null is passed for the
        // remaining argument of ask.
        MessagingService.ask(this, R.string.warning_key, R.string.delete_card_confirmation,
                R.string.yes_text, R.string.text_cancel, null, callback);
    }

    private void commitProfileUpdate() {
        showProgressDialog();
        profileEditorService.commitUpdate(new ProfileEditorService.Callback() {

            @Override
            public void onSuccess() {
                hideProgressDialog();
                // A new transaction is started for the current user and the DTO is re-read, so the
                // field points at the service's current DTO before the list is rebuilt.
                profileEditorService.startNewTransaction(DorleLia.USER.getUser());
                profileEditDto = profileEditorService.getProfileEditDto();
                initializeList();
            }

            @Override
            public void onFailure(String message) {
                // On failure the progress dialog is hidden and the user told. The DTO entry keeps
                // its cleared values and change mark.
                hideProgressDialog();
                DorleLia.showMessageToUser(message != null ? message : getString(R.string.dialog_alert_text), BonusCardListActivity.this);
            }

        });
    }

    /**
     * Binds each card to a row showing its number and type name, reusing rows through convertView.
     */
    private class CardAdapter extends ArrayAdapter<FqvCard> {
        List<FqvCard> elements;
        private final int listCellLayoutId;

        public CardAdapter(final Context context, final int listCellLayoutId, final List<FqvCard> elements) {
            super(context, listCellLayoutId, elements);
            this.elements = elements;
            this.listCellLayoutId = listCellLayoutId;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final FqvCard card = this.elements.get(position);

            View listCellView = convertView;
            // A recycled row may come from another position, so every text, tag and listener below
            // is set again on each call.
            if (listCellView == null) {
                listCellView = getLayoutInflater().inflate(this.listCellLayoutId, parent, false);
            }

            RelativeLayout bonusCardListItem = listCellView.findViewById(R.id.bonusCardListItem);
            TextView cardNumber = listCellView.findViewById(R.id.cardNumber);
            TextView cardType = listCellView.findViewById(R.id.cardType);
            View deleteButton = listCellView.findViewById(R.id.delete_button);
            // The texts are set only when both TextViews exist in the row layout.
            if (cardNumber != null && cardType != null) {
                cardNumber.setText(card.getNumber());
                cardType.setText(card.getType().getName());
            }
            bonusCardListItem.setOnClickListener(view -> {
                Intent intent = new Intent(BonusCardListActivity.this, NewBonusCardActivity.class);
                // Opening an existing card passes its id and EXTRA_CREATE_NEW false.
                intent.putExtra("EXTRA_FQV_CARD_ID", card.getId());
                intent.putExtra("EXTRA_FQV_CARD_PURPOSE", fqvCardPurpose.getCode());
                intent.putExtra("EXTRA_CREATE_NEW", false);
                startActivity(intent);
            });

            // The position is stored in the tag and looked up in the activity's cards field, which
            // initializeList sets to the same list this adapter was given.
            deleteButton.setTag(position);
            deleteButton.setOnClickListener(view -> deleteCard(cards.get((Integer) view.getTag())));
            return listCellView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The DTO is re-read from the service on every resume before the list is rebuilt.
        profileEditDto = profileEditorService.getProfileEditDto();

        initializeList();
    }
}
