/*
 * Contract with a Node-to-Node transfer of a count, a Segment comparison and three accessors.
 */
package app.channel;

import nodes.Node;

import segments.Segment;

public interface RecordOps {
    char kind();

    void transfer(Node src, Node dst, int n);

    int compare(Segment a, Segment b);

    int weight();

    char tag();
}
