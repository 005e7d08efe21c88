/*
 * Pages FAQ entries, using each entry's id, boxed to Long, as its key.
 */
package com.miretor.wings.data;

public abstract class FaqPager extends ResourcePager<Faq> {

    @Override
    protected Object keyOf(Faq item) {
        return item.getId();
    }

}
