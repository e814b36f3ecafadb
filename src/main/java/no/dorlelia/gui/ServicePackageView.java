/*
 * Compound view offering a service package that the user can accept, decline or later discard,
 * with an info icon that opens an explanatory dialog. init, run by every constructor, inflates the
 * layout, wires the buttons and hides both panels. setup then fills the texts with cost and
 * currency, stores the callback and applies the starting status. Each button calls setStatus,
 * which shows the offer panel only for Available and the included summary only for Included, then
 * reports the new status to the callback if one is set.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import no.dorlelia.R;
import no.dorlelia.model.enums.ServicePackageStatus;

public class ServicePackageView extends LinearLayout {
    private Callback callback;

    private TextView head;
    private TextView description;
    private TextView summaryItem;
    private View servicePackageLayout;
    private View servicePackageIncludedLayout;
    /**
     * Null and Rejected both leave both panels hidden.
     */
    private ServicePackageStatus servicePackageStatus;

    public ServicePackageView(Context context) {
        super(context);
        init();
    }

    public ServicePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServicePackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_service_package, this, true);

        // A new dialog is built on each tap; its close button only dismisses it.
        findViewById(R.id.info_icon).setOnClickListener(v -> {
            AlertDialog alertDialog = new AlertDialog.Builder(this.getContext())
                    .setTitle(R.string.service_package_label)
                    .setMessage(R.string.service_package_long_description)
                    .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        });

        head = findViewById(R.id.head);
        description = findViewById(R.id.description);

        // Searched inside the included panel, so it binds that panel's label rather than the first
        // view with that id from the root.
        summaryItem = findViewById(R.id.service_package_included_layout).findViewById(R.id.label);

        // Status is set before the callback runs, so the field and the argument both read
        // Included.
        findViewById(R.id.accept_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(ServicePackageStatus.Included);
                if (callback != null) {
                    callback.onPackageStatusChanged(servicePackageStatus);
                }
            }
        });
        findViewById(R.id.decline_button).setOnClickListener(v -> {
            setStatus(ServicePackageStatus.Rejected);
            if (callback != null) {
                callback.onPackageStatusChanged(servicePackageStatus);
            }
        });
        // Going back to Available shows the offer panel again and hides the summary.
        findViewById(R.id.service_package_included_layout).findViewById(R.id.discard_button).setOnClickListener(v -> {
            setStatus(ServicePackageStatus.Available);
            if (callback != null) {
                callback.onPackageStatusChanged(servicePackageStatus);
            }
        });

        // Both must be assigned before setStatus(null) below, since setStatus changes their
        // visibility.
        servicePackageLayout = findViewById(R.id.service_package_layout);
        servicePackageIncludedLayout = findViewById(R.id.service_package_included_layout);

        // Null matches neither case, so both panels start hidden until setup supplies a status.
        setStatus(null);
    }

    /**
     * Example: Available shows the offer and hides the summary, Included does the reverse,
     * Rejected hides both. No callback is fired here; only the button handlers fire it.
     */
    public void setStatus(ServicePackageStatus status) {
        servicePackageStatus = status;
        servicePackageLayout.setVisibility(servicePackageStatus == ServicePackageStatus.Available ? VISIBLE : GONE);
        servicePackageIncludedLayout.setVisibility(servicePackageStatus == ServicePackageStatus.Included ? VISIBLE : GONE);
    }

    public void setup(Callback callback, int servicePackageCost, int approxServicePackageLeft, String currency, ServicePackageStatus status) {
        // Once a non-null callback is stored, later calls change nothing. Passing a null callback
        // fills the texts and status but leaves the next call free to do so again.
        if (this.callback == null) {
            // Format arguments go in the order cost, then currency; the short description uses the
            // approximate remaining amount instead of the cost.
            head.setText(getContext().getString(R.string.service_package_call_us, servicePackageCost, currency));
            description.setText(getContext().getString(R.string.service_package_short_description, approxServicePackageLeft, currency));
            summaryItem.setText(getContext().getString(R.string.service_package_included, servicePackageCost, currency));
            this.callback = callback;
            setStatus(status);
        }
    }

    public interface Callback {
        void onPackageStatusChanged(ServicePackageStatus status);
    }
}
