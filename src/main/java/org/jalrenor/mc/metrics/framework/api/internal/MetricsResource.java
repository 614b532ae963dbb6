/*
 * Metrics endpoint that returns row counts from the management database together with this node's
 * id, after checking for admin rights.
 */
package org.jalrenor.mc.metrics.framework.api.internal;

import jakarta.ws.rs.*;

import java.util.Map;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.environment.NodeProperties;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.springframework.jdbc.core.JdbcTemplate;

@Path("v1/metrics")
@RequiredArgsConstructor
public class MetricsResource {
    private final DataSource dataSource;
    private final NodeProperties nodeProperties;
    private final AuthorizationService authorizationService;

    @GET
    public Map<String, Object> getMetrics() {
        // Runs before any query, so the admin check comes first.
        authorizationService.assertAdmin();
        // One statement with four scalar subqueries returns a single row. The tags value counts
        // distinct names across all JPDs, not tag rows.
        Map<String, Object> metrics = new JdbcTemplate(dataSource).queryForMap("SELECT (SELECT count(*) FROM jpd) AS jpds, "
                + "(SELECT count(DISTINCT name) FROM jpd_tag) AS tags, (SELECT count(*) FROM project) AS projects, "
                + "(SELECT count(*) FROM node) AS nodes");
        // queryForMap returns a mutable map, so the node id can be added to the result.
        metrics.put("nodeId", nodeProperties.getValue("shared.node.id"));
        return metrics;
    }
}
