/*
 * Compound view for choosing a payment method and, for a new credit card, entering the card type,
 * number, expiry month and year, plus a CVC. init inflates the layout into this LinearLayout and
 * caches its views. setup must run before getPaymentDetails or setSelection, because both read the
 * spinner items that setup supplies. Choosing a payment method notifies the Listener, and the
 * caller can use setNewCardFormVisible and setCardCVCVisible to show the matching sections.
 * getPaymentDetails packs the current selections and trimmed text into a PaymentDetailsDto, and
 * setSelection restores such a DTO into the controls.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.CardType;
import no.dorlelia.model.PaymentDetailsDto;
import no.dorlelia.model.PaymentMethodDto;

import org.joda.time.DateTime;

public class FormOfPaymentView extends LinearLayout {
    private TextView sectionTitleTextView;

    // payment method
    private AppCompatSpinner formOfPaymentSpinner;

    // new credit card data
    private AppCompatSpinner newCardTypeSpinner;
    private AppCompatSpinner newCardMonthSpinner;
    private AppCompatSpinner newCardYearSpinner;
    private EditText newCardNumberEditText;
    private LinearLayout newCardSection;

    // CVC code form
    private EditText CVCCodeEditText;
    private LinearLayout CVCCardSection;

    /**
     * Receives payment method selections; while it is null, selections are not reported.
     */
    private Listener listener;

    public FormOfPaymentView(Context context) {
        super(context);
        init();
    }

    public FormOfPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormOfPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's views as children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_payment_method, this);
        sectionTitleTextView = findViewById(R.id.section_title);

        formOfPaymentSpinner = findViewById(R.id.payment_method_spinner);
        newCardTypeSpinner = findViewById(R.id.new_card_provider);
        newCardMonthSpinner = findViewById(R.id.new_card_exp_month);
        newCardYearSpinner = findViewById(R.id.new_card_exp_year);
        newCardNumberEditText = findViewById(R.id.new_card_number);
        CVCCodeEditText = findViewById(R.id.card_cvc);
        newCardSection = findViewById(R.id.new_credit_card_form);
        CVCCardSection = findViewById(R.id.card_cvc_form);
    }

    public void setup(List<PaymentMethodDto> paymentMethodDtoList, List<CardType> cardTypes, String sectionTitle) {
        sectionTitleTextView.setText(sectionTitle);
        // ArrayAdapter shows each item's toString() in the spinner row.
        ArrayAdapter<PaymentMethodDto> cardsAdapter = new ArrayAdapter<PaymentMethodDto>(getContext(), R.layout.reference_list_item, paymentMethodDtoList);
        formOfPaymentSpinner.setAdapter(cardsAdapter);
        formOfPaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // The item is taken from the adapter at the reported position, so it is the
                    // PaymentMethodDto the user chose.
                    PaymentMethodDto paymentMethodDto = (PaymentMethodDto) adapterView.getItemAtPosition(position);
                    listener.onPaymentMethodSelected(FormOfPaymentView.this, paymentMethodDto);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CardType> cardTypeAdapter = new ArrayAdapter<CardType>(getContext(), R.layout.reference_list_item, cardTypes);
        newCardTypeSpinner.setAdapter(cardTypeAdapter);

        // Months are plain numbers with no zero padding, so setSelection only matches a stored
        // month such as "3", not "03".
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(getContext(), R.layout.reference_list_item, new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"});
        newCardMonthSpinner.setAdapter(monthAdapter);

        // Ten expiry years, starting at the current year: in year Y the choices are Y to Y+9.
        String[] items = new String[10];
        int currentYear = DateTime.now().getYear();

        for (int i = 0; i < 10; i++) {
            items[i] = Integer.toString(currentYear + i);
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getContext(), R.layout.reference_list_item, items);
        newCardYearSpinner.setAdapter(yearAdapter);
    }

    public void setNewCardFormVisible(boolean visible) {
        newCardSection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCardCVCVisible(boolean visible) {
        CVCCardSection.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public PaymentDetailsDto getPaymentDetails() {
        // The new-card and CVC fields are read even when their sections are hidden, so the DTO
        // carries whatever they currently hold.
        String cardNumber = newCardNumberEditText.getText().toString().trim();
        String cvcCode = CVCCodeEditText.getText().toString().trim();
        // Month and year are returned as the spinner strings, for example "3" and a four-digit
        // year.
        return new PaymentDetailsDto((PaymentMethodDto) formOfPaymentSpinner.getSelectedItem(),
                (CardType) newCardTypeSpinner.getSelectedItem(),
                cardNumber,
                (String) newCardMonthSpinner.getSelectedItem(),
                (String) newCardYearSpinner.getSelectedItem(),
                cvcCode);
    }

    public void setSelection(PaymentDetailsDto paymentDetails) {
        if (paymentDetails != null) {
            // Each payment method in the spinner is compared with isEqual. A match selects that
            // position and, for a new credit card, also restores the card fields.
            for (int index = 0; index < formOfPaymentSpinner.getCount(); index++) {
                PaymentMethodDto paymentMethodDto = (PaymentMethodDto) formOfPaymentSpinner.getItemAtPosition(index);
                if (paymentDetails.getPaymentMethod().isEqual(paymentMethodDto)) {
                    formOfPaymentSpinner.setSelection(index);

                    if (paymentDetails.getPaymentMethod().getType() == PaymentMethodDto.Type.NewCreditCard) {
                        // A stored card type without a code selects the first type. Otherwise the
                        // type whose code equals the stored one is chosen, and with no stored type
                        // the selection is left as it is.
                        if (paymentDetails.getNewCardType() != null && paymentDetails.getNewCardType().getCode() == null) {
                            newCardTypeSpinner.setSelection(0);
                        } else {
                            // The loop does not stop at a match, so the last matching position
                            // wins; the year and month loops below work the same way.
                            for (int newCardTypeIndex = 0; newCardTypeIndex < newCardTypeSpinner.getCount(); newCardTypeIndex++) {
                                if (paymentDetails.getNewCardType() != null && paymentDetails.getNewCardType().getCode().equals(((CardType) newCardTypeSpinner.getItemAtPosition(newCardTypeIndex)).getCode())) {
                                    newCardTypeSpinner.setSelection(newCardTypeIndex);
                                }
                            }
                        }

                        for (int yearIndex = 0; yearIndex < newCardYearSpinner.getCount(); yearIndex++) {
                            // Compared as strings against the ten listed years, so a stored year
                            // outside that range leaves the year selection unchanged.
                            if (newCardYearSpinner.getItemAtPosition(yearIndex).equals(paymentDetails.getNewCardExpYear())) {
                                newCardYearSpinner.setSelection(yearIndex);
                            }
                        }

                        for (int monthIndex = 0; monthIndex < newCardMonthSpinner.getCount(); monthIndex++) {
                            if (newCardMonthSpinner.getItemAtPosition(monthIndex).equals(paymentDetails.getNewCardExpMonth())) {
                                newCardMonthSpinner.setSelection(monthIndex);
                            }
                        }

                        // Only the card number is restored; the CVC field is left untouched.
                        newCardNumberEditText.setText(paymentDetails.getNewCardNumber());
                    }
                }
            }
        }
    }

    public interface Listener {
        void onPaymentMethodSelected(FormOfPaymentView view, PaymentMethodDto paymentMethodDto);
    }
}
