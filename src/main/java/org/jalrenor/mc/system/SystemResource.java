/*
 * Health and identity endpoints under v1/system. ping and liveness answer without touching
 * anything, readiness runs a trivial query through the injected JdbcTemplate, and service reports
 * the name, service id and version.
 */
package org.jalrenor.mc.system;

import jakarta.ws.rs.*;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.MissionControlApplication;
import org.jalrenor.mc.environment.NodeProperties;
import org.jalrenor.primitives.ServiceType;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Path("v1/system")
@RequiredArgsConstructor
public class SystemResource {
    private static final Map<String, String> UP = Map.of("status", "UP");
    private final JdbcTemplate jdbcTemplate;
    private final NodeProperties nodeProperties;

    @GET
    @Path("ping")
    public String ping() {
        return "OK";
    }

    @GET
    @Path("{check: liveness|health_check/node}")
    public Map<String, String> liveness() {
        return UP;
    }

    @GET
    @Path("readiness")
    public Map<String, String> readiness() {
        try {
            jdbcTemplate.execute("SELECT 1");
            return UP;
        } catch (DataAccessException e) {
            // Any DataAccessException becomes a 503, while liveness keeps answering UP.
            throw new ServiceUnavailableException();
        }
    }

    @GET
    @Path("service")
    public Map<String, String> service() {
        // serviceId joins the prefix and the node id with @, e.g. jfmc@node-1 when shared.node.id
        // is node-1.
        return Map.of("name", MissionControlApplication.SERVICE_NAME,
                "serviceId", ServiceType.MISSION_CONTROL.getServiceIdPrefix() + "@" + nodeProperties.getValue("shared.node.id"),
                "version", nodeProperties.getValue("mc.version"));
    }
}
