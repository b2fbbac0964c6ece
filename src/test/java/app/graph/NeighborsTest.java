/*
 * Checks three neighbor wrappers, one each for Guava's Graph, ValueGraph and Network, on the same
 * chain of nodes a, b and c. For the directed graph and the directed network, b's predecessor is a
 * and its successor is c. For the undirected value graph, both calls give a and c. Each result is
 * copied into a HashSet before comparison, so only membership counts, not order or the collection
 * type the wrapper returns.
 */
package app.graph;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.MutableValueGraph;
import com.google.common.graph.NetworkBuilder;
import com.google.common.graph.ValueGraphBuilder;

import org.junit.Test;

public class NeighborsTest {

    @Test
    public void wrappersReturnPredecessorsAndSuccessors() {
        MutableGraph<String> directed = GraphBuilder.directed().build();
        directed.putEdge("a", "b");
        directed.putEdge("b", "c");
        assertEquals(ImmutableSet.of("a"), Sets.newHashSet(GraphNeighbors.predecessors(directed, "b")));
        assertEquals(ImmutableSet.of("c"), Sets.newHashSet(GraphNeighbors.successors(directed, "b")));

        // With no direction, every neighbor of b is both a predecessor and a successor, so both
        // calls must return the same two nodes.
        MutableValueGraph<String, Integer> undirected = ValueGraphBuilder.undirected().build();
        undirected.putEdgeValue("a", "b", 1);
        undirected.putEdgeValue("b", "c", 2);
        assertEquals(ImmutableSet.of("a", "c"), Sets.newHashSet(ValueGraphNeighbors.predecessors(undirected, "b")));
        assertEquals(ImmutableSet.of("a", "c"), Sets.newHashSet(ValueGraphNeighbors.successors(undirected, "b")));

        // Edges in a network carry their own objects, here the strings "ab" and "bc", yet the
        // wrappers report nodes, not edges.
        MutableNetwork<String, String> network = NetworkBuilder.directed().build();
        network.addEdge("a", "b", "ab");
        network.addEdge("b", "c", "bc");
        assertEquals(ImmutableSet.of("a"), Sets.newHashSet(NetworkNeighbors.predecessors(network, "b")));
        assertEquals(ImmutableSet.of("c"), Sets.newHashSet(NetworkNeighbors.successors(network, "b")));
    }
}
