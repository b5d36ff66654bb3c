package com.selnelio.meetapp.datastruct;

import java.util.HashMap;

/**
 * One row of a pick-one list dialog: the text shown, whether it is the current choice, and
 * optional properties such as "ITEM_PROPERTY_KEY_ID" (Integer) or "ITEM_PROPERTY_KEY_HAS_CITY"
 * (Boolean). The properties stay null until set, so rows built without them must not be asked.
 */
public class DialogItemStruct {
    private String item;
    private boolean selected;
    private HashMap<String, Object> properties;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The map is kept by reference, so later puts into the caller's map show here.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }
}
