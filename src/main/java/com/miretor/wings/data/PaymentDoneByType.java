/*
 * Lists who pays for an order, each constant carrying a numeric id, a display name and a wire
 * value. Both lookups fall back to SENDER for anything they don't recognise. buildSelectItems
 * turns the two constants SENDER and RECIPIENT into picker entries whose labels combine caller
 * text with the constant's name.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PaymentDoneByType
{
    /**
     * CLIENT is reachable only through fromValue("client"). fromId maps 2 to SENDER, and
     * buildSelectItems leaves CLIENT out.
     */
    CLIENT(2, "Client", "client"),
    SENDER(0, "Sender", "sender"),
    RECIPIENT(1, "Recipient", "recipient");

    Integer id;

    String name;

    String value;

    private PaymentDoneByType(int id, String name, String value)
    {
        this.id = Integer.valueOf(id);
        this.name = name;
        this.value = value;
    }

    /**
     * The match is case-sensitive against value. For example "Recipient" finds no match and
     * returns SENDER, while "recipient" returns RECIPIENT.
     */
    public static PaymentDoneByType fromValue(String v)
    {
        PaymentDoneByType type = SENDER;
        if (TextUtils.isEmpty(v)) {
            return type;
        }
        for (PaymentDoneByType t : PaymentDoneByType.values()) {
            if (v.equals(t.value)) {
                return t;
            }
        }
        return type;
    }

    public static List<SelectItemList> buildSelectItems(String senderText, String recipientText)
    {
        List<SelectItemList> items = new ArrayList<SelectItemList>();
        // The label has no space before the parenthesis. For example senderText "Paid by" gives
        // "Paid by(Sender)".
        SelectItemList senderItem = new SelectItemList(SENDER.getId(), senderText + "(" + SENDER.getName() + ")");
        items.add(senderItem);
        SelectItemList recipientItem = new SelectItemList(RECIPIENT.getId(), recipientText + "(" + RECIPIENT.getName() + ")");
        items.add(recipientItem);

        return items;
    }

    public static PaymentDoneByType fromId(long id)
    {
        // The long is cast to int before the switch, so high bits are dropped. For example
        // 4294967297 becomes 1 and yields RECIPIENT.
        switch ((int)id) {
            case 0:
                return SENDER;
            case 1:
                return RECIPIENT;
            default:
                return SENDER;
        }
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Enum constants are shared across the process. These setters change id, name or value for
     * every user, and fromValue and buildSelectItems then see the new values.
     */
    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
