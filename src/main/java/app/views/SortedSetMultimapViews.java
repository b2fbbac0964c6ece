/*
 * Offers each SortedSetMultimap view twice, once widened to Collection and once as Set. Each pair
 * makes the same call, so the two results differ only in declared return type.
 */
package app.views;

import com.google.common.collect.SortedSetMultimap;

import java.util.Collection;
import java.util.Set;

/**
 * Static wrappers around the view methods of SortedSetMultimap.
 */
public abstract class SortedSetMultimapViews {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection get(SortedSetMultimap view, Object key) {
        return view.get(key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Set getSet(SortedSetMultimap view, Object key) {
        return view.get(key);
    }

    /**
     * Returns the values that were stored under the key and leaves that key with no values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection removeAll(SortedSetMultimap view, Object key) {
        return view.removeAll(key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Set removeAllSet(SortedSetMultimap view, Object key) {
        return view.removeAll(key);
    }

    /**
     * Returns the values previously stored under the key, which then holds the given values
     * instead.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection replaceValues(SortedSetMultimap view, Object key, Iterable values) {
        return view.replaceValues(key, values);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Set replaceValuesSet(SortedSetMultimap view, Object key, Iterable values) {
        return view.replaceValues(key, values);
    }
}
