/*
 * Shows a title, body and description passed as string extras: the title goes to the action bar
 * and the other two go into text views.
 */
package no.dorlelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

import timber.log.Timber;

public class ISOSActivity extends BaseActivity {

    public static final String EXTRA_ISOS_TITLE = "EXTRA_ISOS_TITLE";
    public static final String EXTRA_ISOS_BODY = "EXTRA_ISOS_BODY";
    public static final String EXTRA_ISOS_DESCRIPTION = "EXTRA_ISOS_DESCRIPTION";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_isos);

        TextView description = findViewById(R.id.description);
        TextView body = findViewById(R.id.body);

        Intent intent = getIntent();

        String descriptionText = intent.getStringExtra(EXTRA_ISOS_DESCRIPTION);
        description.setText(descriptionText);

        String bodyText = intent.getStringExtra(EXTRA_ISOS_BODY);
        body.setText(bodyText);

        String title =  intent.getStringExtra(EXTRA_ISOS_TITLE);

        // The title is applied only when the theme supplies a support action bar. A missing extra
        // leaves null in the matching view.
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setTitle(title);
        }

        // Logs all three received values at debug level through Timber.
        Timber.d("title:%s, body:%s, description:%s", title, bodyText, descriptionText);

    }

}
