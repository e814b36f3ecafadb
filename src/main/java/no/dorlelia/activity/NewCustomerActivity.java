package no.dorlelia.activity;

import android.os.Bundle;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

/**
 * Tells a visitor from the log-in screen how to become a customer.
 */
public class NewCustomerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_customer_activity);
    }
}
