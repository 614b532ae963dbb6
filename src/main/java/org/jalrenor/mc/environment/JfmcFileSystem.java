/*
 * Immutable value holding the filesystem layout, with equals, hashCode and the getter generated by
 * Lombok.
 */
package org.jalrenor.mc.environment;

import lombok.Value;

@Value
public class JfmcFileSystem {
    JfmcFileSystemLayout layout;
}
