// Stand-in for the Wear support library's CardFragment (android.support.wearable.view), which is
// not served: a page that shows its content view (here the title and text given to create) inside
// a white card. The expansion direction puts the card at the bottom (EXPAND_UP) or at the top
// (EXPAND_DOWN) of the page; with expansion off the text is cut to a few lines.
package android.support.wearable.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardFragment extends Fragment {
    public static final int EXPAND_UP = -1;
    public static final int EXPAND_DOWN = 1;

    private static final String KEY_TITLE = "CardFragment_title";
    private static final String KEY_TEXT = "CardFragment_text";
    private static final int COLLAPSED_LINES = 3;

    private boolean expansionEnabled;
    private int expansionDirection = EXPAND_DOWN;

    public static CardFragment create(CharSequence title, CharSequence text) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putCharSequence(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setExpansionEnabled(boolean enabled) {
        expansionEnabled = enabled;
    }

    public void setExpansionDirection(int direction) {
        expansionDirection = direction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(getActivity());
        int margin = dp(8);
        page.setPadding(margin, margin, margin, margin);

        FrameLayout card = new FrameLayout(getActivity());
        GradientDrawable cardShape = new GradientDrawable();
        cardShape.setColor(Color.WHITE);
        cardShape.setCornerRadius(dp(6));
        card.setBackground(cardShape);
        card.setPadding(dp(12), dp(10), dp(12), dp(10));
        card.addView(onCreateContentView(inflater, card, savedInstanceState));

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                expansionDirection == EXPAND_UP ? Gravity.BOTTOM : Gravity.TOP);
        page.addView(card, cardParams);
        return page;
    }

    /** The card's content: the title over the text. */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setText(getArguments().getCharSequence(KEY_TITLE));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(title);

        TextView text = new TextView(getActivity());
        text.setText(getArguments().getCharSequence(KEY_TEXT));
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(14);
        // With expansion on, the whole text is laid out at once; the library's card instead starts
        // collapsed and expands as it is scrolled.
        if (!expansionEnabled) {
            text.setMaxLines(COLLAPSED_LINES);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        content.addView(text);
        return content;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
