/*
 * Forwards a ValueGraph's predecessor and successor lookups through static raw-typed methods. Edge
 * values play no part, and only the neighbor nodes are returned.
 */
package app.graph;

import com.google.common.graph.ValueGraph;

/**
 * Static wrappers around the neighbor methods of ValueGraph.
 */
public abstract class ValueGraphNeighbors {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable predecessors(ValueGraph graph, Object node) {
        return graph.predecessors(node);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable successors(ValueGraph graph, Object node) {
        return graph.successors(node);
    }
}
