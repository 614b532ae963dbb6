/*
 * Endpoint that lets callers post an event map to this node's event bus and read back its recent
 * events. Its path falls under the internal/ prefix.
 */
package org.jalrenor.mc.events.cluster;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.*;

import org.jalrenor.mc.events.node.NodeEventBus;

@Path("internal/v1/cluster/events")
public class ClusterEventBusResource {
    @Inject
    private NodeEventBus nodeEventBus;

    @POST
    public void postEvent(Map<String, Object> event) {
        nodeEventBus.post(event);
    }

    @GET
    public List<Map<String, Object>> getRecentEvents() {
        return nodeEventBus.getRecentEvents();
    }
}
