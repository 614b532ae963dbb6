/*
 * Public GET endpoint that returns the jpd, tag, key and project tables together with the loaded
 * cluster properties, all as one map.
 */
package org.jalrenor.mc.backup.api.pub;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.Map;

import org.jalrenor.mc.environment.ClusterProperties;
import org.springframework.jdbc.core.JdbcTemplate;

@Path("v1/system/backup")
public class BackupResource {
    @Inject
    private JdbcTemplate jdbcTemplate;
    @Inject
    private ClusterProperties clusterProperties;

    @GET
    public Map<String, Object> getBackup() {
        // Each table becomes a list of column-to-value row maps. clusterProperties is whatever the
        // last reload stored, or an empty map if no reload has run.
        return Map.of("jpds", jdbcTemplate.queryForList("SELECT * FROM jpd"),
                "tags", jdbcTemplate.queryForList("SELECT * FROM jpd_tag"),
                "keys", jdbcTemplate.queryForList("SELECT * FROM jpd_key"),
                "projects", jdbcTemplate.queryForList("SELECT * FROM project"),
                "clusterProperties", clusterProperties.getProperties());
    }
}
