/*
 * Fails fast when any of three required node properties is null, empty or only whitespace. The
 * exception names every missing key at once.
 */
package org.jalrenor.mc.environment;

import java.util.List;

import org.springframework.util.StringUtils;

public class NodePropertiesChecker {
    private static final List<String> REQUIRED_KEYS = List.of("shared.node.id", "shared.database.url", "shared.security.joinKey");

    public void check(NodeProperties nodeProperties) {
        List<String> missingKeys = REQUIRED_KEYS.stream().filter(key -> !StringUtils.hasText(nodeProperties.getValue(key))).toList();
        if (!missingKeys.isEmpty()) {
            throw new IllegalStateException("Missing required node properties: " + missingKeys);
        }
    }
}
