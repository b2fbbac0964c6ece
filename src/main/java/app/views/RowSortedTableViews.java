/*
 * Exposes a RowSortedTable's row views through static raw-typed methods. The sorted set and sorted
 * map results are widened to plain Set and Map.
 */
package app.views;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

/**
 * Static wrappers around the view methods of RowSortedTable.
 */
public abstract class RowSortedTableViews {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Set rowKeySet(RowSortedTable view) {
        return view.rowKeySet();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map rowMap(RowSortedTable view) {
        return view.rowMap();
    }
}
