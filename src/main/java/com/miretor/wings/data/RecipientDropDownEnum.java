/*
 * Maps three recipient delivery choices between numeric ids, server string values and localized
 * labels. fromJsonValue and fromId turn incoming data into a constant, while getSelectItems and
 * getLabel build dropdown rows whose ids round-trip through fromId.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant pairs a dropdown id with the exact string exchanged in JSON; ids 0, 1 and 2 match
 * the cases in fromId.
 */
public enum RecipientDropDownEnum {
    DONT_DELIVER(0, "do_not_deliver"),
    LEAVE_CONCIERGE(1, "leave_with_concierge"),
    LEAVE_DOOR(2, "leave_at_door");
    Integer id;
    String jsonValue;
    RecipientDropDownEnum(int i, String s) {
        this.id = i;
        this.jsonValue = s;
    }

    /**
     * The match is exact and case-sensitive, so null, empty or unknown strings all yield null, and
     * callers must handle a missing choice.
     */
    public static RecipientDropDownEnum fromJsonValue(String type) {
        if (TextUtils.isEmpty(type)) return null;

        for (RecipientDropDownEnum value: RecipientDropDownEnum.values()) {
            if (type.equals(value.getJsonValue())) return value;
        }
        return null;
    }

    /**
     * Rows are added in the fixed order 0, 1, 2 with labels from getLabel, so a row's list
     * position equals its id.
     */
    public static List<SelectItemList> getSelectItems(Context context) {
        List<SelectItemList> selectItemLists = new ArrayList<>();
        selectItemLists.add(new SelectItemList(DONT_DELIVER.getId(), getLabel(DONT_DELIVER, context)));
        selectItemLists.add(new SelectItemList(LEAVE_CONCIERGE.getId(), getLabel(LEAVE_CONCIERGE, context)));
        selectItemLists.add(new SelectItemList(LEAVE_DOOR.getId(), getLabel(LEAVE_DOOR, context)));
        return selectItemLists;
    }

    public static String getLabel(RecipientDropDownEnum selectItem, Context context) {
        String label = "";

        switch (selectItem) {
            case DONT_DELIVER:
                label = context.getString(R.string.dont_deliver);
                break;
            case LEAVE_CONCIERGE:
                label = context.getString(R.string.leave_concierge);
                break;
            case LEAVE_DOOR:
                label = context.getString(R.string.leave_door);
                break;
            default:
                label = context.getString(R.string.please_select);
                break;
        }

        return label;
    }

    /**
     * The long is cast to int before switching, so only its low 32 bits count; any unmatched id,
     * e.g. 7, falls back to LEAVE_CONCIERGE rather than null.
     */
    public static RecipientDropDownEnum fromId(long id) {

        switch ((int) id) {
            case 0:
                return DONT_DELIVER;
            case 1:
                return LEAVE_CONCIERGE;
            case 2:
                return LEAVE_DOOR;
            default:
                return LEAVE_CONCIERGE;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    /**
     * Constants are single shared instances, so this changes the id for every user of the enum,
     * while fromId keeps mapping by its fixed numbers.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
