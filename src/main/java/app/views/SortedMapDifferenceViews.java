/*
 * Exposes the four parts of a sorted map comparison as raw Maps, dropping their SortedMap type.
 */
package app.views;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Static wrappers around the view methods of SortedMapDifference.
 */
public abstract class SortedMapDifferenceViews {
    /**
     * Values here are ValueDifference objects that hold the left and right values, for keys
     * present in both maps with unequal values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map entriesDiffering(SortedMapDifference view) {
        return view.entriesDiffering();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map entriesInCommon(SortedMapDifference view) {
        return view.entriesInCommon();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map entriesOnlyOnLeft(SortedMapDifference view) {
        return view.entriesOnlyOnLeft();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map entriesOnlyOnRight(SortedMapDifference view) {
        return view.entriesOnlyOnRight();
    }
}
