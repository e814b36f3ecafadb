/*
 * Horizontal strip that shows one equal-width label per step and marks each label by its position
 * relative to the current step.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.dorlelia.R;

public class StepHeaderView extends LinearLayout {

    public StepHeaderView(Context context) {
        super(context);
        init();
    }

    public StepHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * steps holds string resource ids, and all views are rebuilt on each call. Example: three
     * steps with currentStep 1 leave step 0 enabled, select step 1 and disable step 2. A
     * currentStep past the end selects none, and a negative one disables all.
     */
    public void setup(int[] steps, int currentStep) {
        removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for(int i = 0; i < steps.length; ++i) {
            // Inflated without a parent, so the layout params are set by hand below.
            TextView step = (TextView)layoutInflater.inflate(R.layout.step_header_item, null);
            step.setText(steps[i]);
            // Zero width with weight 1 splits the strip equally among the steps.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            step.setLayoutParams(params);
            if (i == currentStep) {
                step.setSelected(true);
            } else if (i > currentStep) {
                step.setEnabled(false);
            }
            addView(step);
        }
    }
}
