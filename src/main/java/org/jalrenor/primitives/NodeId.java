/*
 * Wraps a node id string; of only calls the constructor and checks nothing.
 */
package org.jalrenor.primitives;

public record NodeId(String value) {
    public static NodeId of(String value) {
        return new NodeId(value);
    }
}
