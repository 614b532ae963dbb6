/*
 * A JAX-RS request filter that inspects the path and roles of each request it sees. For a blocked
 * request it posts an event map and stops the request.
 */
package org.jalrenor.mc;

import jakarta.ws.rs.container.*;
import jakarta.ws.rs.core.*;

import java.security.Principal;
import java.time.Instant;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.events.node.NodeEventBus;

/**
 * Resources under internal/ answer 404 to non-admins, and the attempt goes on the event bus.
 */
@RequiredArgsConstructor
public class HideUnauthorizedResourcesFilter implements ContainerRequestFilter {
    private final NodeEventBus nodeEventBus;

    @Override
    public void filter(ContainerRequestContext requestContext) {
        SecurityContext securityContext = requestContext.getSecurityContext();
        // getPath() is relative to the application base and has no leading slash by default, so
        // the prefix check is written without one.
        String path = requestContext.getUriInfo().getPath();
        if (path.startsWith("internal/") && !securityContext.isUserInRole("ADMIN")) {
            Principal user = securityContext.getUserPrincipal();
            // Anonymous callers have no principal, so an empty name is posted instead, because
            // Map.of rejects null values.
            nodeEventBus.post(Map.of("type", "HIDDEN_RESOURCE", "path", path, "user", user == null ? "" : user.getName(),
                    "time", Instant.now().toString()));
            // abortWith ends processing here, so the resource method never runs.
            requestContext.abortWith(Response.status(Response.Status.NOT_FOUND).build());
        }
    }
}
