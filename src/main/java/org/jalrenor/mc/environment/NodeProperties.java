/*
 * Loads the node settings into one Properties object and swaps in the whole object on each reload,
 * so concurrent getValue calls always read a complete set.
 */
package org.jalrenor.mc.environment;

import java.io.File;
import java.util.*;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.*;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * The classpath defaults, overridden by var/etc/mc/node.properties, and product.home. reload
 * re-reads them in place.
 */
@Slf4j
public class NodeProperties {
    /**
     * The values of these keys are shown as **** in the logProperties output.
     */
    private static final Set<String> HIDDEN_KEYS = Set.of("shared.database.password", "shared.security.joinKey");
    private final JfmcFileSystemLayout layout;
    private volatile Properties properties;

    public NodeProperties(JfmcFileSystemLayout layout) {
        this.layout = layout;
        // Loading in the constructor ensures properties is never null when getValue is first
        // called.
        reload();
    }

    @SneakyThrows
    public void reload() {
        Properties loaded = PropertiesLoaderUtils.loadProperties(new ClassPathResource("server.hidden.node.properties"));
        // Resolves to home/var/etc/mc/node.properties.
        File file = layout.var().etc().jfmcServer().path().resolve("node.properties").toFile();
        if (file.exists()) {
            loaded.putAll(PropertiesLoaderUtils.loadProperties(new FileSystemResource(file)));
        }
        // Set after the file is merged, so any product.home given in node.properties is replaced
        // by the actual home path.
        loaded.setProperty("product.home", layout.path().toString());
        properties = loaded;
    }

    public String getValue(String key) {
        // Returns null for an unknown key.
        return properties.getProperty(key);
    }

    public void logProperties() {
        // Copying into a TreeMap logs the keys in sorted order.
        new TreeMap<>(properties).forEach((key, value) -> log.info("{}={}", key, HIDDEN_KEYS.contains(key) ? "****" : value));
    }
}
