/*
 * Supplies destination rows and section header rows to a sectioned RecyclerView. The list of
 * SectionItem entries goes to the SectionRecyclerViewAdapter base class, and this class provides
 * the hooks that create and bind the item and header holders. Each item view carries its
 * ADestination as a tag, set in bindItemViewHolder and read by the click listener installed when
 * the view is created. A recycled view therefore reports the destination it currently shows.
 */
package no.dorlelia.gui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.dorlelia.R;
import no.dorlelia.model.api.general.ADestination;

public class DestinationsAdapter extends SectionRecyclerViewAdapter<ADestination,
        DestinationsAdapter.ItemViewHolder, DestinationsAdapter.SectionViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;

    public DestinationsAdapter(List<SectionItem<ADestination>> list, Context context, OnItemClickListener itemClickListener) {
        super(list);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_destination, parent, false);
        // One listener per created view. It reads the destination from the tag instead of
        // capturing it, so it stays correct after the view is rebound to another row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks are ignored.
                if (DestinationsAdapter.this.itemClickListener != null) {
                    DestinationsAdapter.this.itemClickListener.onItemClicked((ADestination) v.getTag());
                }
            }
        });
        return new ItemViewHolder(view);
    }

    @Override
    SectionViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_destination_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    void bindItemViewHolder(ItemViewHolder holder, ADestination destination) {
        // The tag must be set on each bind, because the click listener relies on it.
        holder.root.setTag(destination);
        holder.destinationName.setText(destination.getDestName());
        // A country is shown uppercased after a comma, so "no" becomes ", NO" after the name. An
        // empty or null country clears the text, so a recycled row does not keep the previous
        // row's country.
        if (!TextUtils.isEmpty(destination.getCountry())) {
            holder.countryCode.setText(", " + destination.getCountry().toUpperCase());
        } else {
            holder.countryCode.setText("");
        }
    }

    @Override
    void bindHeaderViewHolder(SectionViewHolder holder, String title) {
        holder.text.setText(title);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView destinationName;
        TextView countryCode;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.destinationName = itemView.findViewById(R.id.destination_name);
            this.countryCode = itemView.findViewById(R.id.country_code_name);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        SectionViewHolder(View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView, so the whole view is cast.
            this.text = (TextView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(ADestination destination);
    }
}
