/*
 * Shows confirmation and message dialogs over an activity. The Integer overload turns resource ids
 * into strings and passes them to the String overload. That overload leaves out any part given as
 * null, so a dialog can have any mix of the three buttons.
 */
package no.dorlelia.service;

import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

public class MessagingService {

    public static void ask(BaseActivity context, Integer title, Integer message, Integer positive, Integer negative, Integer neutral, Callback cb) {
        String titleString = title != null ? context.getString(title) : null;
        String messageString = message != null ? context.getString(message) : null;
        String positiveString = positive != null ? context.getString(positive) : null;
        String negativeString = negative != null ? context.getString(negative) : null;
        String neutralString = neutral != null ? context.getString(neutral) : null;

        ask(context, titleString, messageString, positiveString, negativeString, neutralString, cb);
    }

    public static void ask(BaseActivity context, String title, String message, String positive, String negative, String neutral, Callback cb) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        // The positive and negative buttons dismiss the dialog and then call back if cb is
        // non-null, while the neutral one only dismisses.
        if (positive != null) builder.setPositiveButton(positive, (dialog, which) -> {
            dialog.dismiss();
            if (cb != null) cb.onPositive();
        });
        if (negative != null) builder.setNegativeButton(negative, (dialog, which) -> {
            dialog.dismiss();
            if (cb != null) cb.onNegative();
        });
        if (neutral != null) builder.setNeutralButton(neutral, (dialog, which) -> dialog.dismiss());
        if (context != null && !context.isFinishing()) {
            // isDestroyed exists only from API 17, so older versions check just isFinishing, and
            // no dialog is shown on a finishing or destroyed activity.
            if (Build.VERSION.SDK_INT <= 16 || !context.isDestroyed()) builder.show();
        }
    }

    public static void showSimpleMessageDialog(BaseActivity activity, String title, String message) {
        // Gives a single OK button with no callback; activity must be non-null because getString
        // is called on it.
        MessagingService.ask(activity, title, message, activity.getString(R.string.ok_text), null, null, null);
    }

    public interface Callback {
        void onNegative();
        void onPositive();
    }
}
