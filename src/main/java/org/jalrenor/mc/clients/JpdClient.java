/*
 * Wraps the base URL of a remote JPD and builds targets relative to it for the federation members
 * and replications APIs.
 */
package org.jalrenor.mc.clients;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.ws.rs.client.WebTarget;

public record JpdClient(WebTarget target) {
    public FederationClient federation() {
        return new FederationClient(target.path("api/federation/members"));
    }

    public JsonNode getReplications() {
        return target.path("api/replications").request().get(JsonNode.class);
    }
}
