/*
 * Keys each Order by its id for the ResourcePager base class.
 */
package com.miretor.wings.data;

public abstract class OrdersPager extends ResourcePager<Order> {
    @Override
    protected Object keyOf(Order order) {
        return order.getId();
    }
}
