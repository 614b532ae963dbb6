/*
 * Path wrapper whose methods each step into one fixed subdirectory, so calls chain:
 * home.var().etc().jfmcServer() gives home/var/etc/mc.
 */
package org.jalrenor.mc.environment;

import java.nio.file.Path;

public record JfmcFileSystemLayout(Path path) {
    public JfmcFileSystemLayout var() {
        return new JfmcFileSystemLayout(path.resolve("var"));
    }

    public JfmcFileSystemLayout etc() {
        return new JfmcFileSystemLayout(path.resolve("etc"));
    }

    public JfmcFileSystemLayout jfmcServer() {
        return new JfmcFileSystemLayout(path.resolve("mc"));
    }

    public Path logbackXml() {
        return path.resolve("logback.xml");
    }
}
