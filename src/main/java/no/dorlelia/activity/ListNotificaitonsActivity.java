/*
 * Shows the notifications list layout under a title string fixed in code.
 */
package no.dorlelia.activity;

import android.os.Bundle;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

public class ListNotificaitonsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_notificaitons);
        setTitle("Varsler");
    }
}
