/*
 * Holds the cluster-wide properties read from the cluster_property table. Each reload replaces the
 * whole map at once, so readers see either the old set or the new one.
 */
package org.jalrenor.mc.environment;

import com.zaxxer.hikari.util.DriverDataSource;

import java.util.*;

import lombok.*;
import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.core.*;

@Slf4j
@RequiredArgsConstructor
public class ClusterProperties {
    private final NodeProperties nodeProperties;
    @Getter
    private volatile Map<String, String> properties = Map.of();

    public void reload() {
        DatasourceConfigurationProperties database = new DatasourceConfigurationProperties(nodeProperties);
        // Builds a fresh, unpooled driver-level data source from the node's shared.database
        // settings on every reload.
        JdbcTemplate jdbcTemplate = new JdbcTemplate(new DriverDataSource(database.getJdbcUrl(), database.getDriverClassName(),
                new Properties(), database.getUsername(), database.getPassword()));
        // A TreeMap keeps the names sorted, so logProperties prints them in alphabetical order.
        Map<String, String> loaded = new TreeMap<>();
        jdbcTemplate.query("SELECT name, value FROM cluster_property", (RowCallbackHandler) row -> loaded.put(row.getString(1), row.getString(2)));
        properties = loaded;
    }

    public void logProperties() {
        properties.forEach((name, value) -> log.info("Cluster property {}={}", name, value));
    }
}
