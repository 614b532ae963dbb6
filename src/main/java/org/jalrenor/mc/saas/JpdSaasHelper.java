/*
 * Reports SaaS mode from the mc.saas node property. Only a case-insensitive "true" enables it, and
 * a missing value counts as false.
 */
package org.jalrenor.mc.saas;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.environment.NodeProperties;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class JpdSaasHelper {
    private final NodeProperties nodeProperties;

    public boolean isSaas() {
        return Boolean.parseBoolean(nodeProperties.getValue("mc.saas"));
    }
}
