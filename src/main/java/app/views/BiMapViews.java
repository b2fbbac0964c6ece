package app.views;

import com.google.common.collect.BiMap;

import java.util.Collection;

/**
 * Static wrappers around the view methods of BiMap.
 */
public abstract class BiMapViews {
    /**
     * Returns the BiMap's value view; BiMap values are unique, so it holds no duplicates.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection values(BiMap view) {
        return view.values();
    }
}
