/*
 * Abstract pager of News items that uses each item's id as its key.
 */
package com.miretor.wings.data;

public abstract class NewsPager extends ResourcePager<News>
{
    @Override
    protected Object keyOf(News item)
    {
        return item.getId();
    }
}
