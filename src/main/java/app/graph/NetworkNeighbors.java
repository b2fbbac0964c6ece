/*
 * Exposes a Network's neighbor queries as static raw-typed methods. They return the neighboring
 * nodes, not the edges that link them.
 */
package app.graph;

import com.google.common.graph.Network;

/**
 * Static wrappers around the neighbor methods of Network.
 */
public abstract class NetworkNeighbors {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable predecessors(Network graph, Object node) {
        return graph.predecessors(node);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Iterable successors(Network graph, Object node) {
        return graph.successors(node);
    }
}
