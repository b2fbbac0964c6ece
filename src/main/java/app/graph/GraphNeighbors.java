/*
 * Forwards a Graph's predecessor and successor lookups through static raw-typed methods. Callers
 * get the neighbor nodes back as an untyped Iterable.
 */
package app.graph;

import com.google.common.graph.Graph;

/**
 * Static wrappers around the neighbor methods of Graph.
 */
public abstract class GraphNeighbors {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable predecessors(Graph graph, Object node) {
        return graph.predecessors(node);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable successors(Graph graph, Object node) {
        return graph.successors(node);
    }
}
