/*
 * Lists how a fetched item matched the request, each with a numeric id and a wire string, and
 * converts between wire text, display text and select-list entries. Display names come from string
 * resources through the application context, so getDisplayName and getList need WingApplication to
 * provide it.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;

import java.util.ArrayList;
import java.util.List;

public enum MatchTypeEnum {

    EXACT_ITEM(0, "exact_item"),
    SIMILAR_ITEM(1, "similar_item"),
    FAILED_TO_FIND(2, "failed_to_find");

    Integer id;
    String value;

    MatchTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Never returns null: empty, null or unmatched text gives EXACT_ITEM. Matching is
     * case-sensitive, so "Similar_Item" also falls back to EXACT_ITEM.
     */
    public static MatchTypeEnum fromValue(String value) {

        if (TextUtils.isEmpty(value))
            return EXACT_ITEM;

        for (MatchTypeEnum el : values()) {
            if (value.equals(el.value)) {
                return el;
            }
        }
        return EXACT_ITEM;
    }

    /**
     * The argument must not be null, since switching on a null enum throws NullPointerException;
     * the default branch returns the same text as EXACT_ITEM.
     */
    public static String getDisplayName(MatchTypeEnum matchTypeEnum) {
        Context cxt = WingApplication.getApplicationCtx();
        switch (matchTypeEnum) {
            case EXACT_ITEM:
                return cxt.getString(R.string.match_type_1);

            case SIMILAR_ITEM:
                return cxt.getString(R.string.match_type_2);

            case FAILED_TO_FIND:
                return cxt.getString(R.string.match_type_3);

            default:
                return cxt.getString(R.string.match_type_1);
        }
    }

    /**
     * Entries come out in the order exact, similar, failed, with ids 0, 1 and 2, whatever the
     * order of the local declarations.
     */
    public static List<SelectItemList> getList() {
        MatchTypeEnum famil = FAILED_TO_FIND;
        MatchTypeEnum sim = SIMILAR_ITEM;
        MatchTypeEnum exact = EXACT_ITEM;

        List<SelectItemList> namesList = new ArrayList<>();
        namesList.add(new SelectItemList(exact.getId(), getDisplayName(exact)));
        namesList.add(new SelectItemList(sim.getId(), getDisplayName(sim)));
        namesList.add(new SelectItemList(famil.getId(), getDisplayName(famil)));
        return namesList;
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * The setters change the shared enum constant for every caller, and fromValue then matches
     * against the new value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
