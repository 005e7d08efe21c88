/*
 * Lists the two address kinds, each with a numeric id and a string value, and turns them into
 * labelled select items for a picker.
 */
package com.miretor.wings.data;

import android.content.Context;

import com.miretor.wings.R;

import java.util.ArrayList;
import java.util.List;

public enum AddressTypeEnum {
    RESIDENT(0, "residential"),
    BUSINESS(1, "business");

    Integer id;
    String value;

    AddressTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    public static List<SelectItemList> getSelectItems(Context context) {
        List<SelectItemList> items = new ArrayList<>();
        // Items follow declaration order, giving ids 0 then 1, with labels taken from string
        // resources in the given context's locale.
        for (AddressTypeEnum item: values())  {
            items.add(new SelectItemList(item.getId(), getLabel(item, context)));
        }
        return items;
    }

    public static String getLabel(AddressTypeEnum item, Context context)  {
        switch (item) {
            case RESIDENT:
                return context.getString(R.string.address_type_resident);
            case BUSINESS:
                return context.getString(R.string.address_type_busines);
            default:
                return context.getString(R.string.address_type_resident);
        }
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are shared across the whole process, so changing id or value here affects
     * every later use of that constant.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
