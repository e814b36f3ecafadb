/*
 * Flattens a list of section-tagged items into one row list for a RecyclerView, where header rows
 * carry a section id and item rows carry the original value. The constructor builds the rows once.
 * getItemViewType reports each row's kind as an enum ordinal, onCreateViewHolder maps that ordinal
 * back to the header or item factory, and onBindViewHolder casts the holder and hands it the
 * section id or the value. Subclasses supply the four abstract create and bind methods, and clear
 * empties the rows and refreshes the view.
 */
package no.dorlelia.gui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * SectionRecyclerViewAdapter - makes it easy to generate a list of different viewHolders
 * separated into sections. A header is inserted before the first item and whenever the
 * section id changes between two consecutive items.
 */
public abstract class SectionRecyclerViewAdapter<T, IVH extends RecyclerView.ViewHolder, HVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {
    private List<SectionListItem> items;

    /**
     * Example: ids A, A, B give header A, item, item, header B, item, so five rows. Only
     * neighbours are compared, so A, B, A yields three headers. Null or empty input leaves no
     * rows.
     */
    public SectionRecyclerViewAdapter(List<SectionItem<T>> sectionItems) {
        items = new ArrayList<>();

        if (sectionItems != null && sectionItems.size() > 0) {
            items.add(new SectionListItem(sectionItems.get(0).getSectionId()));
            items.add(new SectionListItem(sectionItems.get(0).getOriginalItem()));
            for (int i = 1; i < sectionItems.size(); ++i) {
                SectionItem<T> lastSection = sectionItems.get(i-1);
                SectionItem<T> nextSection = sectionItems.get(i);

                // Uses equals on the earlier item's id, so that id must be non-null.
                if (!lastSection.getSectionId().equals(nextSection.getSectionId())) {
                    items.add(new SectionListItem(nextSection.getSectionId()));
                }
                items.add(new SectionListItem(nextSection.getOriginalItem()));
            }
        }
    }

    /**
     * Gives null when the position is at or past the end of the rows.
     */
    protected SectionListItem getItemAtPosition(int position) {
        if (items != null && items.size() > position)
        {
            return items.get(position);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the value from getItemViewType, an ItemType ordinal, so 0 picks the header factory
        // and 1 falls to the default item factory.
        switch(ItemType.values()[i]) {
            case Header: {
                return onCreateHeaderViewHolder(viewGroup);
            }
            default: {
                return onCreateItemViewHolder(viewGroup);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Each row fills only one field, so the row type decides which field to read. The casts
        // hold because onCreateViewHolder built an HVH for headers and an IVH for items.
        if (items.get(i).itemType == ItemType.Header) {
            bindHeaderViewHolder((HVH)viewHolder, items.get(i).sectionId);
        } else {
            bindItemViewHolder((IVH)viewHolder, items.get(i).originalValue);
        }
    }


    @Override
    public int getItemViewType(int position) {
        return getItemAtPosition(position).itemType.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    abstract IVH onCreateItemViewHolder(@NonNull ViewGroup parent);
    abstract HVH onCreateHeaderViewHolder(@NonNull ViewGroup parent);
    abstract void bindItemViewHolder(@NonNull IVH holder, T originalItem);
    abstract void bindHeaderViewHolder(@NonNull HVH holder, String sectionId);

    /**
     * The constructor used decides the row type and which single field is set; the other field
     * stays null.
     */
    protected class SectionListItem {
        ItemType itemType;
        T originalValue;
        String sectionId;

        SectionListItem(T original) {
            originalValue = original;
            itemType = ItemType.Item;
        }

        SectionListItem(String section) {
            sectionId = section;
            itemType = ItemType.Header;
        }
    }

    /**
     * Ordinals of these constants serve as the RecyclerView view type ids.
     */
    private enum ItemType {
        Header,
        Item
    }

}
