/*
 * Carries one order status value; the no-argument constructor leaves it null until setOrderStatus
 * is called.
 */
package com.miretor.wings.data;

public class RefreshTab {

    private OrderStatus orderStatus;

    public RefreshTab(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public RefreshTab() {
    }
}
