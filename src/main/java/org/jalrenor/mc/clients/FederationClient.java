/*
 * Thin HTTP client for a remote members endpoint. GET reads the list as a JSON tree, and PUT
 * replaces it with the given URLs.
 */
package org.jalrenor.mc.clients;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.ws.rs.client.*;

import java.util.List;

public record FederationClient(WebTarget target) {
    public JsonNode getMembers() {
        return target.request().get(JsonNode.class);
    }

    public void setMembers(List<String> memberUrls) {
        target.request().put(Entity.json(memberUrls), String.class);
    }
}
