/*
 * Gives static raw-typed access to a ListMultimap's key-based views, widening the List results to
 * Collection.
 */
package app.views;

import com.google.common.collect.ListMultimap;

import java.util.Collection;

/**
 * Static wrappers around the view methods of ListMultimap.
 */
public abstract class ListMultimapViews {
    /**
     * Returns a live view of the key's values; for an absent key it is empty rather than null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection get(ListMultimap view, Object key) {
        return view.get(key);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection removeAll(ListMultimap view, Object key) {
        return view.removeAll(key);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection replaceValues(ListMultimap view, Object key, Iterable values) {
        return view.replaceValues(key, values);
    }
}
