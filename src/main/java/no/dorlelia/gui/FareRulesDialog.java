/*
 * Builds a cancelable AlertDialog listing hotel fare rules, without showing it. prepare inflates
 * the dialog layout, and for each rule head in list order, appendSegment adds a title TextView
 * followed by a TextView holding that head's rule lines, one per line.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.api.hotel.AHotelFareRuleHead;
import no.dorlelia.model.api.hotel.AHotelFareRuleLine;

public class FareRulesDialog {

    public static AlertDialog prepare(List<AHotelFareRuleHead> fareRuleHeads, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fare_rules, null);
        // Segments are appended to this container in the order of fareRuleHeads.
        LinearLayout contentView = view.findViewById(R.id.contentView);

        for (AHotelFareRuleHead ruleHead : fareRuleHeads) {
            appendSegment(context, ruleHead, contentView);
        }

        // The dialog is only created, so the caller has to show it.
        return new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();
    }

    private static void appendSegment(Context context, AHotelFareRuleHead ruleHead, LinearLayout contentView) {
        TextView header = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_fare_rule_segment_header, null);
        TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_fare_rule_segment_content, null);

        header.setText(ruleHead.getTitle());

        StringBuilder builder = new StringBuilder();

        // A head without rule lines still gets its title and an empty text view.
        if (ruleHead.getRuleLines() != null) {
            for (AHotelFareRuleLine ruleLine : ruleHead.getRuleLines()) {
                builder.append(ruleLine.getText() + "\n");
            }
        }

        // trim drops the newline left after the last line: lines A and B build "A\nB\n", which is
        // shown as "A\nB".
        text.setText(builder.toString().trim());

        contentView.addView(header);
        contentView.addView(text);
    }

}
