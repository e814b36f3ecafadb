/*
 * Lists label/value pairs passed under EXTRA_LIST as a parcelable ArrayList, one row per pair in
 * the order received. The adapter reads the activity's labelValues field directly instead of
 * keeping its own copy.
 */
package no.dorlelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.model.LabelValue;

public class InfoActivity extends BaseActivity {

    public static final String EXTRA_LIST = "EXTRA_LIST";
    private RecyclerView infoRecyclerView;

    private ArrayList<LabelValue> labelValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Intent intent = getIntent();
        // Callers must supply EXTRA_LIST, because the adapter calls size and get on this field
        // without a null check.
        labelValues = intent.getParcelableArrayListExtra(EXTRA_LIST);

        infoRecyclerView = findViewById(R.id.infoRecyclerView);
        infoRecyclerView.setHasFixedSize(true);
        infoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        infoRecyclerView.setAdapter(new LabelValueAdapter());
    }

    /**
     * A non-static inner class, so it can reach labelValues and getLayoutInflater of the enclosing
     * activity.
     */
    class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false applies the parent's layout params and
            // leaves attaching to the RecyclerView.
            View itemView = getLayoutInflater().inflate(R.layout.info_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LabelValue labelValue = labelValues.get(position);
            holder.header.setText(labelValue.getLabel());
            holder.text.setText(labelValue.getValue());
        }

        @Override
        public int getItemCount() {
            return labelValues.size();
        }

        /**
         * Finds the two TextViews once per row, so binding a position does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView header;
            TextView text;

            public ViewHolder(View itemView) {
                super(itemView);
                header = itemView.findViewById(R.id.header);
                text = itemView.findViewById(R.id.text);
            }
        }
    }

}
