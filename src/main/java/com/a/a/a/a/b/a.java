package com.a.a.a.a.b;

/**
 * Row with a type; multi-type adapters pick the view type and layout from itemType.
 */
public class a {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
