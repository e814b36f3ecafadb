/*
 * Compound view that inflates a payment summary layout into itself, caches its payment and
 * guarantee views, and fills them from setup. Each constructor runs init first, so the cached
 * views exist before setup is called.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.dorlelia.R;

public class PaymentSummaryView extends LinearLayout {

    private View guaranteeView;
    private TextView payment;
    private TextView guarantee;

    public PaymentSummaryView(Context context) {
        super(context);
        init();
    }

    public PaymentSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_payment_summary, this);
        guaranteeView = findViewById(R.id.guarantee_view);
        payment = findViewById(R.id.payment_method);
        guarantee = findViewById(R.id.guarantee_method);
    }

    /**
     * A null guaranteeMethod leaves the guarantee row at the visibility the layout declares. A
     * later call never hides or clears a row that an earlier call showed.
     */
    public void setup(String paymentMethod, String guaranteeMethod) {
        payment.setText(paymentMethod);
        if (guaranteeMethod != null) {
            guarantee.setText(guaranteeMethod);
            guaranteeView.setVisibility(VISIBLE);
        }
    }
}
