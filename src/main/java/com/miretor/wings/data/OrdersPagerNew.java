/*
 * Keys each OrderListItem by its id for the ResourcePager base class.
 */
package com.miretor.wings.data;

public abstract class OrdersPagerNew extends ResourcePager<OrderListItem> {
    @Override
    protected Object keyOf(OrderListItem orderListItem) {
        return orderListItem.getId();
    }
}
