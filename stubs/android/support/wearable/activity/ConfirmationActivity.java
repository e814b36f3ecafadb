// Stand-in for the Wear support library's ConfirmationActivity (android.support.wearable.activity),
// which is not served: a short full-screen confirmation showing a tick for the success type and
// its message, if one is given, that finishes itself after a moment.
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final String EXTRA_MESSAGE = "android.support.wearable.activity.extra.MESSAGE";
    public static final int SUCCESS_ANIMATION = 1;

    private static final long SHOWN_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.BLACK);

        // Only the success type shows anything here, a green tick in text; the library's activity
        // also animates the open-on-phone and failure types.
        if (getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0) == SUCCESS_ANIMATION) {
            TextView mark = new TextView(this);
            mark.setText("\u2713");
            mark.setTextSize(48);
            mark.setTextColor(Color.GREEN);
            mark.setGravity(Gravity.CENTER);
            screen.addView(mark);
        }

        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            TextView text = new TextView(this);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            screen.addView(text);
        }
        setContentView(screen);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SHOWN_MILLIS);
    }
}
