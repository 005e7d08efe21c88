/*
 * Accumulates paged results from requestPage into an insertion-ordered map keyed by keyOf, so an
 * item repeated across pages is stored once. loadNextPage requests the current zero-based page,
 * advances the counter, then recomputes hasMore by comparing the reported total with the number of
 * distinct items held; reset starts over from page 0.
 */
package com.miretor.wings.data;

import com.miretor.wings.data.client.NoSuchPageException;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class ResourcePager<E> {

    /**
     * Putting an existing key again replaces the item but keeps its first position, and such
     * duplicates keep the loaded count below the total.
     */
    protected final Map<Object, E> resources = new LinkedHashMap<>();

    protected int page = 0;
    protected int total;
    protected boolean hasMore;

    public ResourcePager<E> reset(){
        page = 0;
        resources.clear();
        hasMore = true;
        return this;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean loadNextPage() throws IOException, JSONException {

        final PageIterator<E> iterator = requestPage(page);
        if(iterator == null){
            throw new IOException("Network not available");
        }
        page++;

        total = iterator.getTotal();

        try{
            for (E item : iterator.getItems())
                resources.put(keyOf(item), item);
        }catch (NoSuchPageException e){
            hasMore = false;
            throw e.getCause();
        }

        // Example: with a total of 25 and pages of 10, this is true after the first two calls and
        // false once 25 distinct items are held.
        hasMore = total > getLoadedCount();
        return hasMore;
    }

    public int getLoadedCount(){
        return resources.size();
    }

    public List<E> getResources() {
        return new ArrayList<E>(resources.values());
    }

    public int getTotal() {
        return total;
    }

    public abstract PageIterator<E> requestPage(int page) throws IOException, JSONException;

    protected abstract Object keyOf(E e);

}
