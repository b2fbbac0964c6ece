/*
 * Checks that each collection wrapper hands back Guava's live view rather than a snapshot: most
 * views are taken before the backing collection is filled and are read afterwards. It also checks
 * what the replace and remove wrappers return for list and set multimaps, the ordering of sorted
 * views, and the four parts of a sorted map difference. Each block uses its own fresh collection,
 * all within one test.
 */
package app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.RowSortedTable;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeBasedTable;
import com.google.common.collect.TreeMultimap;
import com.google.common.collect.TreeMultiset;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class ViewsTest {

    @Test
    public void wrappersReturnGuavasLiveViews() {
        HashBiMap<String, Integer> biMap = HashBiMap.create();
        // Taken while the map is empty; the later put must still show up through it.
        Collection<?> values = BiMapViews.values(biMap);
        biMap.put("a", 1);
        assertEquals(Arrays.asList(1), Arrays.asList(values.toArray()));

        ListMultimap<String, Integer> list = ArrayListMultimap.create();
        // A list multimap keeps both puts of the same pair, so the view counts 2 and is a List.
        Collection<?> a = ListMultimapViews.get(list, "a");
        list.put("a", 1);
        list.put("a", 1);
        assertEquals(2, a.size());
        assertTrue(a instanceof List);
        // replaceValues returns the old values, here [1, 1], and removeAll then returns the [3]
        // just stored; the view taken first ends empty because it tracks the key, not a copy.
        assertEquals(Arrays.asList(1, 1), ListMultimapViews.replaceValues(list, "a", Arrays.asList(3)));
        assertEquals(Arrays.asList(3), ListMultimapViews.removeAll(list, "a"));
        assertTrue(a.isEmpty());

        HashMultimap<String, Integer> set = HashMultimap.create();
        Collection<?> entries = SetMultimapViews.entries(set);
        set.put("a", 1);
        // A set multimap ignores the duplicate pair, so entries counts 1; replacing with [2, 2]
        // likewise stores a single 2.
        set.put("a", 1);
        assertEquals(1, entries.size());
        SetMultimapViews.replaceValues(set, "a", Arrays.asList(2, 2));
        assertEquals(1, SetMultimapViews.get(set, "a").size());

        SortedSetMultimap<String, Integer> sorted = TreeMultimap.create();
        java.util.Set<?> b = SortedSetMultimapViews.getSet(sorted, "b");
        // Values put in the order 3, 1, 2 read back sorted through the earlier set view; removing
        // the key returns all three and empties that view.
        sorted.putAll("b", Arrays.asList(3, 1, 2));
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(b.toArray()));
        assertEquals(3, SortedSetMultimapViews.removeAllSet(sorted, "b").size());
        assertTrue(b.isEmpty());

        TreeMultiset<String> multiset = TreeMultiset.create();
        java.util.SortedSet<?> elements = SortedMultisetViews.sortedElementSet(multiset);
        // The element set lists each distinct element once, sorted, though y was added three
        // times.
        multiset.add("y", 3);
        multiset.add("x");
        assertEquals(Arrays.asList("x", "y"), Arrays.asList(elements.toArray()));

        RowSortedTable<String, String, Integer> table = TreeBasedTable.create();
        java.util.Set<?> rows = RowSortedTableViews.rowKeySet(table);
        table.put("r2", "c", 1);
        table.put("r1", "c", 2);
        assertEquals(Arrays.asList("r1", "r2"), Arrays.asList(rows.toArray()));

        // Key a is only on the left, d only on the right, b has 2 on both sides, and c differs
        // with 3 against 4, so each part holds exactly one key.
        com.google.common.collect.SortedMapDifference<String, Integer> difference = Maps.difference(
                ImmutableSortedMap.of("a", 1, "b", 2, "c", 3), ImmutableSortedMap.of("b", 2, "c", 4, "d", 5));
        assertEquals(java.util.Collections.singleton("a"), SortedMapDifferenceViews.entriesOnlyOnLeft(difference).keySet());
        assertEquals(java.util.Collections.singleton("d"), SortedMapDifferenceViews.entriesOnlyOnRight(difference).keySet());
        assertEquals(java.util.Collections.singleton("b"), SortedMapDifferenceViews.entriesInCommon(difference).keySet());
        assertEquals(java.util.Collections.singleton("c"), SortedMapDifferenceViews.entriesDiffering(difference).keySet());
    }
}
