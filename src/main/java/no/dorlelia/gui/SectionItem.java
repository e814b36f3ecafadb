package no.dorlelia.gui;

/**
 * SectionItem - an item that will display inside a SectionRecyclerViewAdapter. Will have a generic type
 * so you have full control over its content.
 *
 * @param <T> the type of object your original data is built up of.
 */
public class SectionItem<T> {
    private String sectionId;
    private T originalItem;

    /**
     * Items with equal section ids share one header only when adjacent, so pass them grouped.
     */
    public SectionItem(String sectionId, T item) {
        this.sectionId = sectionId;
        originalItem = item;
    }

    public String getSectionId() {
        return sectionId;
    }

    public T getOriginalItem() {
        return originalItem;
    }
}
