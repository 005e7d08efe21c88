package com.miretor.wings.data;

/**
 * Lists the actions a push notification can carry. Each constant pairs a numeric id with a
 * snake_case key in name and an English label in value. The enum has no lookup methods, so callers
 * must compare id or name against values() themselves.
 */
public enum PushActionsEnum
{
    RESCHEDULE(0, "reschedule", "Reschedule"),
    RATE_SCORE(1, "rate_score", "Help Us Improve"),
    ORDER_DETAILS(2, "order_details", "View Order Details"),
    SHOP_ITEM_VIEW(3, "shop_item_view", "View Shop Item"),
    SHOP_CART(4, "shop_cart", "View Shopping Cart"),
    CHANGE_ADDRESS(5, "change_address", "Change Address"),
    CALL_THE_DRIVER(6, "call_the_driver", "Call the Driver"),
    CHECKOUT(7, "checkout", "Checkout"),
    NEW_ORDER(8, "new_order", "Create Order"),
    TRACK_SHIPMENT(9, "track_shipment", "Track Shipment");

    Integer id;

    String name;

    String value;

    /**
     * The order is id, key, label. Note that name holds the snake_case key and value holds the
     * human-readable text.
     */
    private PushActionsEnum(Integer id, String name, String value)
    {
        this.id = id;
        this.name = name;
        this.value = value;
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
     * Constants are shared across the process. These setters change the id, key or label seen by
     * every user of that constant.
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
