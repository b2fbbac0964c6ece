/*
 * Wraps a SetMultimap's views in static raw-typed methods that return Collection, although each
 * result is a Set.
 */
package app.views;

import com.google.common.collect.SetMultimap;

import java.util.Collection;

/**
 * Static wrappers around the view methods of SetMultimap.
 */
public abstract class SetMultimapViews {
    /**
     * Each element is one key-value entry, so a key holding three values contributes three
     * entries.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection entries(SetMultimap view) {
        return view.entries();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection get(SetMultimap view, Object key) {
        return view.get(key);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection removeAll(SetMultimap view, Object key) {
        return view.removeAll(key);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection replaceValues(SetMultimap view, Object key, Iterable values) {
        return view.replaceValues(key, values);
    }
}
