package com.library.recyclerview.adapter.base;

/**
 * Row with a type; multi-type adapters pick the view type and layout from itemType.
 */
public class MultiTypeItem {

    /**
     * Defaults to 0, the view type the base adapter gives every item row.
     */
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
