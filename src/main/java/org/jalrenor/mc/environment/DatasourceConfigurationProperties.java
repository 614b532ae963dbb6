/*
 * Copies the four shared.database settings from NodeProperties once, at construction. Later
 * reloads do not change the copy, and a missing key leaves its field null.
 */
package org.jalrenor.mc.environment;

import lombok.Getter;

@Getter
public class DatasourceConfigurationProperties {
    private final String jdbcUrl;
    private final String driverClassName;
    private final String username;
    private final String password;

    public DatasourceConfigurationProperties(NodeProperties nodeProperties) {
        jdbcUrl = nodeProperties.getValue("shared.database.url");
        driverClassName = nodeProperties.getValue("shared.database.driver");
        username = nodeProperties.getValue("shared.database.username");
        password = nodeProperties.getValue("shared.database.password");
    }
}
