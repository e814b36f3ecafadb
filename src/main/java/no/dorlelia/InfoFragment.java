/*
 * Plain card that shows a header and a content string taken from its arguments; arguments must be
 * set before the view is created.
 */
package no.dorlelia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InfoFragment extends Fragment {
    /**
     * The main grid adapter fills these keys for each content column of the Info row.
     */
    public static final String ARG_HEADER = "header";
    public static final String ARG_CONTENT = "content";

    public InfoFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Bundle args = getArguments();
        String header = args.getString(ARG_HEADER);
        String content = args.getString(ARG_CONTENT);

        View rootView = inflater.inflate(
                R.layout.info_fragment, container, false);

        TextView headerView = rootView.findViewById(R.id.header);
        TextView contentView = rootView.findViewById(R.id.content);
        headerView.setText(header);
        contentView.setText(content);
        return rootView;
    }
}
