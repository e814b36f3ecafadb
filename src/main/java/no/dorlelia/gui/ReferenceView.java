/*
 * Input row for one user reference that shows either a free-text field or a dropdown of options,
 * with an optional label and description. setup stores the reference, options and starting value,
 * then renders once. getSelectedValue later reads from whichever control render made visible. Both
 * choose between the two controls only by whether options is non-empty.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.UserReference;
import no.dorlelia.model.UserReferenceOption;

public class ReferenceView extends LinearLayout {
    private EditText textValue;
    private AppCompatSpinner dropdownValue;
    private TextView label;
    private TextView description;
    private List<UserReferenceOption> options;
    private String initialValue;
    private UserReference reference;

    public ReferenceView(Context context) {
        super(context);
        init();
    }

    public ReferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_reference, this, true);
        textValue = findViewById(R.id.text_value);
        dropdownValue = findViewById(R.id.dropdown_value);
        label = findViewById(R.id.label);
        description = findViewById(R.id.description);
    }

    /**
     * The reference must be non-null, and this must run before getSelectedValue, because render
     * and isDropdown read the fields set here.
     */
    public void setup(UserReference reference, List<UserReferenceOption> options, String initialValue) {
        this.reference = reference;
        this.options = options;
        this.initialValue = initialValue;
        render();
    }

    /**
     * Render only ever makes views visible, so a second setup never hides a label, description or
     * control shown by an earlier call.
     */
    private void render() {
        if (!TextUtils.isEmpty(reference.getTitle())) {
            label.setText(reference.getTitle());
            label.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(reference.getDescription())) {
            description.setText(reference.getDescription());
            description.setVisibility(VISIBLE);
        }
        if (isDropdown()) {
            ArrayAdapter<UserReferenceOption> adapter = new ArrayAdapter<UserReferenceOption>(getContext(), R.layout.reference_list_item, options);
            dropdownValue.setAdapter(adapter);
            // Selects the first option whose value equals initialValue. For example, "B" against
            // the values A, B, B selects index 1. With no match, the spinner keeps its default
            // selection.
            if (initialValue != null) {
                for (int i = 0; i < options.size(); i++) {
                    UserReferenceOption option = options.get(i);
                    if (option.getValue() != null && option.getValue().equals(initialValue)) {
                        dropdownValue.setSelection(i);
                        break;
                    }
                }
            }
            dropdownValue.setVisibility(VISIBLE);
        } else {
            if (initialValue != null) {
                textValue.setText(initialValue);
            }
            textValue.setVisibility(VISIBLE);
        }
    }

    public String getSelectedValue() {
        if (isDropdown()) {
            // The spinner's current item is cast back to an option and supplies its value, which
            // may itself be null.
            return ((UserReferenceOption) dropdownValue.getSelectedItem()).getValue();
        } else {
            // Free text is trimmed, so "  x " returns "x" and blank input returns an empty string.
            return textValue.getText().toString().trim();
        }
    }

    private boolean isDropdown() {
        return options != null && options.size() > 0;
    }
}
