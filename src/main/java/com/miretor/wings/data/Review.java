/*
 * Plain holder of one review: its id, the order it belongs to, a star count and comment text, with
 * no validation on any value.
 */
package com.miretor.wings.data;

public class Review  {
    private Integer id;
    private Long orderId;
    /**
     * Primitive, so an unset rating reads 0 while unset ids read null.
     */
    private int star;
    private String comment;

    public String getComment() {
        return comment;
    }

    public Integer getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public int getStar() {
        return star;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
