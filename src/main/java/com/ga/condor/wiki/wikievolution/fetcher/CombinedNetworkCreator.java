package com.ga.condor.wiki.wikievolution.fetcher;

import com.ga.condor.wiki.common.model.edge.WikiEdge;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionConfiguration;
import com.ga.condor.wiki.wikievolution.model.WikiEvolutionGraph;
import com.ga.condor.wiki.wikievolution.rating.ActualityRating;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.talberio.studio.webcollector.Console;

/**
 * Builds a copy of a dynamic graph, then adds static-network edges between its nodes that share a
 * time slice or an earlier slice, stamped with the slice's timestamp.
 */
public class CombinedNetworkCreator {

    private final WikiEvolutionGraph combinedNetwork;
    private final WikiEvolutionGraph staticNetwork;
    private final WikiEvolutionConfiguration config;

    public CombinedNetworkCreator(WikiEvolutionGraph staticNetwork, WikiEvolutionGraph graph, WikiEvolutionConfiguration config) {
        this.config = config;
        this.staticNetwork = staticNetwork;
        // The dynamic graph passed in is deep-copied, so adding or removing nodes here leaves the
        // caller's graph untouched.
        this.combinedNetwork = graph.deepCopy();
        this.combinedNetwork.setTitle("COMBINED: " + graph.getTitle());
        this.combinedNetwork.setCombinedNetwork(true);

        if (config.isUseOnlyCommonNodesInCombinedNetwork()) {
            // Remove all nodes in combined network, which are not in static network.
            Set<String> nodesToRemove = new HashSet<String>(this.combinedNetwork.getNodeMap().keySet());
            for (String staticNode : staticNetwork.getNodeMap().keySet()) {
                nodesToRemove.remove(staticNode);
            }
            this.combinedNetwork.removeNodesAndEdges(nodesToRemove);
        }
    }

    public WikiEvolutionGraph getCombinedNetwork() {
        // The TreeMap orders slices by timestamp, so the loop below walks them from earliest to
        // latest.
        TreeMap<Timestamp, Set<String>> timeSlices = getTimeSlices();

        //Now iterate through the timeslices from left to right and create edges.
        Set<String> previousNodes = new HashSet<String>();
        for (Entry<Timestamp, Set<String>> timeSlice : timeSlices.entrySet()) {

            // For each node in this timeslice, we add edges
            // from static network between this nodes if both nodes are
            // in our dynamic and static network.
            // If both nodes are in dynamic network but one is not in static
            // network, and the other node in static network is in "previousNodes"-Set,
            // we also add an artificial link to link this node to the static network
            // between the timeslices.
            for (String node : timeSlice.getValue()) {
                // Nodes that have no outgoing edges in the static network cannot gain any static
                // links, so they are skipped.
                Map<String, WikiEdge> edgesForNode = staticNetwork.getEdges().get(node);
                if (edgesForNode == null) {
                    continue;
                }

                // First connect all nodes in static network, which are both in this timeslice.
                for (Entry<String, WikiEdge> edge : edgesForNode.entrySet()) {
                    // Self-loops are excluded; each matching pair is added in both directions with
                    // the "st" label.
                    if (timeSlice.getValue().contains(edge.getKey()) && !edge.getKey().equals(node)) {
                        // This edge copy is only restamped and is never added to the graph; the
                        // new edges take their timestamp from the slice key.
                        WikiEdge alteralivechlEdge = edge.getValue().deepCopy();
                        alteralivechlEdge.setTimestamp(timeSlice.getKey());
                        combinedNetwork.addEdge(node, edge.getKey(), new Timestamp(timeSlice.getKey().getTime()), "st");
                        combinedNetwork.addEdge(edge.getKey(), node, new Timestamp(timeSlice.getKey().getTime()), "st");
                    }
                }

                // Now add links between one-degree nodes and between these nodes and the static network.
                for (Entry<String, WikiEdge> edge : edgesForNode.entrySet()) {
                    // Links to nodes seen in any earlier slice are stamped with the current slice,
                    // so they appear no earlier than the later node.
                    if (previousNodes.contains(edge.getKey()) && !edge.getKey().equals(node)) {
                        WikiEdge alteralivechlEdge = edge.getValue().deepCopy();
                        alteralivechlEdge.setTimestamp(timeSlice.getKey());
                        combinedNetwork.addEdge(node, edge.getKey(), new Timestamp(timeSlice.getKey().getTime()), "st");
                        combinedNetwork.addEdge(edge.getKey(), node, new Timestamp(timeSlice.getKey().getTime()), "st");
                    }
                }
            }

            // Now the current timeslice becomes the last one.
            previousNodes.addAll(timeSlice.getValue());
        }

        // Finally perform actuality rating
        if (config.isCalculateActualityForDynamicOnlyNodes()) {
            Console.setMsg("Calculating rating for one degree nodes.", true);
            // The rating runs on the combined graph after all "st" edges exist, so it sees the
            // added links.
            new ActualityRating(config).performActualityRating(combinedNetwork);
        }

        return combinedNetwork;
    }

    /**
     * Maps each distinct edge timestamp to both endpoints of every edge carrying it; a node lands
     * in every slice where it has an edge in either direction.
     */
    private TreeMap<Timestamp, Set<String>> getTimeSlices() {
        TreeMap<Timestamp, Set<String>> result = new TreeMap<Timestamp, Set<String>>();
        for (Entry<String, Map<String, WikiEdge>> edges : combinedNetwork.getEdges().entrySet()) {
            for (Entry<String, WikiEdge> edge : edges.getValue().entrySet()) {
                Timestamp timestamp = edge.getValue().getTimestamp();
                Set<String> nodes = result.get(timestamp);
                if (nodes == null) {
                    nodes = new HashSet<String>();
                }
                nodes.add(edges.getKey());
                nodes.add(edge.getKey());

                // Putting the set back is harmless for an existing key; for a new key it is what
                // stores the set.
                result.put(timestamp, nodes);
            }
        }
        return result;
    }
}
