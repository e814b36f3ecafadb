/*
 * Start screen with four entries: the first opens LoginActivity inside the app, and the other
 * three open web pages. onCreate also registers the DataRefresher alarm and starts that service
 * directly. Each web entry carries its URL as its view tag, and one shared click listener reads it
 * from there. onContentChanged removes the action bar's title and up arrow.
 */
package no.dorlelia.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.service.DataRefresher;

import timber.log.Timber;

public class HomeActivity extends BaseActivity {

    RelativeLayout option1;
    RelativeLayout option2;
    RelativeLayout option3;
    RelativeLayout option4;

    @Override
    protected void onCreate(Bundle bundle) {
        Timber.d("onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);

        // Besides registering the alarm, the service is started directly each time this screen is
        // created.
        DataRefresher.registerAlarm(getApplicationContext());
        startService(new Intent(this, DataRefresher.class));

        option1 = findViewById(R.id.option_1);
        option2 = findViewById(R.id.option_2);
        option3 = findViewById(R.id.option_3);
        option4 = findViewById(R.id.option_4);

        // The first three entries get the login-required subtitle and the fourth gets the
        // not-required one.
        inflateOption(option1, R.drawable.appen, R.string.home_activity_option_1_title, R.string.requires_login);
        inflateOption(option2, R.drawable.webgate, R.string.home_activity_option_2_title, R.string.requires_login);
        inflateOption(option3, R.drawable.reiseregning, R.string.home_activity_option_3_title, R.string.requires_login);
        inflateOption(option4, R.drawable.go, R.string.home_activity_option_4_title, R.string.not_requires_login);
        // intentOptionClicked casts the tag back to a String, so each entry must be tagged before
        // its listener can be clicked.
        option2.setTag("https://www.travelagency.example/logg-inn/");
        option3.setTag("https://er.travelagency.example/");
        option4.setTag("https://www.travelagency.example/privat/bestill-reise-privat/");
        option2.setOnClickListener(intentOptionClicked);
        option3.setOnClickListener(intentOptionClicked);
        option4.setOnClickListener(intentOptionClicked);
        option1.setOnClickListener(view -> startActivity(new Intent(this, LoginActivity.class)));
    }

    /**
     * Fills a reused row layout by finding the logo, title and subtitle views inside the given
     * container. Every option container must hold item_logo, item_title and item_subtitle.
     */
    private void inflateOption(RelativeLayout option, int logoRes, int titleRes, int subtitleRes) {
        ImageView logo = option.findViewById(R.id.item_logo);
        logo.setImageDrawable(getResources().getDrawable(logoRes));
        TextView title = option.findViewById(R.id.item_title);
        title.setText(titleRes);
        TextView subtitle = option.findViewById(R.id.item_subtitle);
        subtitle.setText(subtitleRes);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setTitle("");
        }
    }

    private void showPushAlert() {
        super.onContentChanged();

        String pmBody = getIntent().getStringExtra("PushMessageBody");
        String pmTitle = getIntent().getStringExtra("PushMessageTitle");


        // The dialog appears only when both the title and the body extras are present and
        // non-empty.
        if (pmBody != null && pmTitle !=null && !pmBody.equals("") && !pmTitle.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

            builder.setTitle(pmTitle);
            builder.setMessage(pmBody);
            builder.setCancelable(true);

            builder.setNegativeButton(getString(R.string.notifications_Alert_Cancel), (dialog, which) -> dialog.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    // Opens the URL stored in the view's tag, preferring Chrome and falling back to any browser
    View.OnClickListener intentOptionClicked = view -> {
        String url = (String) view.getTag();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Clearing the package turns the same intent back into an implicit ACTION_VIEW, so the
            // system picks the handler.
            intent.setPackage(null);
            startActivity(intent);
        }
    };

}
