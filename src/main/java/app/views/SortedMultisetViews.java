/*
 * Returns a SortedMultiset's distinct elements as raw views. Both methods make the same call and
 * differ only in declared return type.
 */
package app.views;

import com.google.common.collect.SortedMultiset;

import java.util.Set;
import java.util.SortedSet;

/**
 * Static wrappers around the view methods of SortedMultiset.
 */
public abstract class SortedMultisetViews {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Set elementSet(SortedMultiset view) {
        return view.elementSet();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SortedSet sortedElementSet(SortedMultiset view) {
        return view.elementSet();
    }
}
