package app.collection;

import androidx.collection.SimpleArrayMap;

/**
 * Stands in for androidx.collection's SimpleArrayMap under the name DependencyGraph uses; it is
 * that map.
 */
public class CompactMap extends SimpleArrayMap {

    public CompactMap(int capacity) {
        super(capacity);
    }
}
