/*
 * Shows one full-page action. create packs the icon and label resource ids into the fragment
 * arguments and keeps the listener in a field. onCreateView then inflates the layout, fills the
 * icon and label from those arguments and sends a tap on the root view to the listener.
 */
package no.dorlelia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action page of the watch grids: an icon over a label. A tap anywhere on the page performs the
 * action through the listener given to create.
 */
public class ActionFragment extends Fragment {
    private static final String ARG_ICON = "icon";
    private static final String ARG_LABEL = "label";

    /**
     * Kept only in this field and not in the arguments Bundle, so only an instance made by create
     * has it.
     */
    private Listener listener;

    public static Fragment create(int iconRes, int labelRes, Listener listener) {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON, iconRes);
        args.putInt(ARG_LABEL, labelRes);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.action_fragment, container, false);

        ImageView icon = rootView.findViewById(R.id.actionIcon);
        TextView label = rootView.findViewById(R.id.actionLabel);
        // Reads back the ids that create stored; a fragment made without create has no arguments
        // to read.
        icon.setImageResource(getArguments().getInt(ARG_ICON));
        label.setText(getArguments().getInt(ARG_LABEL));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionPerformed();
            }
        });
        return rootView;
    }

    public interface Listener {
        void onActionPerformed();
    }
}
