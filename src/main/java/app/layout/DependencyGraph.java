package app.layout;

import androidx.collection.SimpleArrayMap;

import pool.ObjectPool;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Dependency graph ordered by a depth-first visit.
 */
public final class DependencyGraph {

    public final ArrayList sortedResult = new ArrayList<>();

    public final HashSet visiting = new HashSet<>();

    /**
     * Each node's list of dependencies.
     */
    public final SimpleArrayMap dependencies
            = new SimpleArrayMap(0);

    /**
     * Pool of lists.
     */
    public final ObjectPool pool = new ObjectPool(10);

    /**
     * Adds the node to the result after all of its dependencies.
     *
     * @param view node to visit
     */
    public void visit(final Object view, final ArrayList sortedResult, final HashSet visiting) {
        // Post-order depth-first visit: each dependency lands in sortedResult before the node.
        // Uses the passed collections, not the fields of the same name. contains on the list is a
        // linear scan per visit.
        final Object root = view;
        if (sortedResult.contains(root)) {
            // This node has been visited already
            return;
        }
        if (visiting.contains(root)) {
            // The node is reached again while still on the current path
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visiting.add(root);

        final ArrayList deps = (ArrayList) dependencies.get(root);
        if (deps != null) {
            final int count = deps.size();
            for (int i = 0; i < count; i++) {
                visit(deps.get(i), sortedResult, visiting);
            }
        }

        // Removed before adding, so reaching this node again by another path counts as visited,
        // not as a cycle.
        visiting.remove(root);
        sortedResult.add(root);
    }
}
