/*
 * Vertical list of titled sections of fare detail rows, built in code one section at a time
 * through addSection. Each call appends a title TextView, with a larger top margin when the view
 * already has children, then one inflated row view for each FareDetailsRowDto that has something
 * to show. prepareSectionRowView decides whether a row qualifies and fills it, returning null for
 * rows that are skipped.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.dto.FareDetailsRowDto;

public class InfoSectionView extends LinearLayout {

    public InfoSectionView(Context context) {
        super(context);
        init();
    }

    public InfoSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void addSection(String title, List<FareDetailsRowDto> rows) {
        int topMargin;
        // The first section gets margin_normal above its title, and later ones get margin_double
        // to set them apart from the section before.
        if (getChildCount() > 0) {
            topMargin = (int) getResources().getDimension(R.dimen.margin_double);
        } else {
            topMargin = (int) getResources().getDimension(R.dimen.margin_normal);
        }
        addView(prepareSectionTitle(title, topMargin));

        // rows must not be null. A row with nothing to show yields null and is skipped, so a
        // section may end up with just its title.
        for (FareDetailsRowDto dto : rows) {
            View view = prepareSectionRowView(dto);
            if (view != null) {
                addView(view);
            }
        }
    }

    private TextView prepareSectionTitle(String title, int topMargin) {
        TextView textView = new TextView(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, 0);

        textView.setLayoutParams(layoutParams);
        // Left padding of margin_normal indents the title.
        textView.setPadding((int) getResources().getDimension(R.dimen.margin_normal), 0, 0, 0);
        // getDimension already returns pixels, so the size is given in px to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.section_label_text_size));
        textView.setTextColor(getResources().getColor(android.R.color.black));
        textView.setText(title);

        return textView;
    }

    private View prepareSectionRowView(FareDetailsRowDto sectionRowDTO) {
        // A row is shown if it has a drawable, is a symbol, or has both a non-empty label and a
        // non-empty value; a label with an empty value is dropped.
        if (sectionRowDTO.getDrawable() != null || sectionRowDTO.isSymbol() || (!TextUtils.isEmpty(sectionRowDTO.getLabel()) && !TextUtils.isEmpty(sectionRowDTO.getValue()))) {
            // Inflated with this as parent only to resolve layout parameters; addSection does the
            // attaching.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_info_section_row, this, false);

            TextView labelTextView = view.findViewById(R.id.label);
            // Symbol rows get a larger, dark blue label.
            if (sectionRowDTO.isSymbol()) {
                labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.additional_symbol_text_size));
                labelTextView.setTextColor(getResources().getColor(R.color.u_dark_blue));
            }

            // A drawable takes the label's place: the label is hidden and the image shown,
            // although the label text is still set below.
            if (sectionRowDTO.getDrawable() != null) {
                labelTextView.setVisibility(View.GONE);
                ImageView imageView = view.findViewById(R.id.image);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(sectionRowDTO.getDrawable());
            }

            // Label and value are set in every case, so a drawable or symbol row may show an empty
            // value.
            labelTextView.setText(sectionRowDTO.getLabel());
            ((TextView) view.findViewById(R.id.value)).setText(sectionRowDTO.getValue());

            return view;
        }

        return null;
    }
}
