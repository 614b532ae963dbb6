/*
 * Public endpoint that looks up the stored URL of a JPD and returns the federation member list
 * fetched live from that JPD.
 */
package org.jalrenor.mc.federation.pub;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.function.Function;

import org.jalrenor.mc.clients.FederationClient;
import org.jalrenor.mc.jdbc.repositories.JpdRepository;

@Path("v1/federation")
public class FederationPublicResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private Function<String, FederationClient> federationClients;

    @GET
    @Path("{jpdId}")
    public JsonNode getMembers(@PathParam("jpdId") String jpdId) {
        // An unknown jpdId makes getUrl throw NotFoundException, so the caller gets 404 before any
        // remote call is made.
        return federationClients.apply(jpdRepository.getUrl(jpdId)).getMembers();
    }
}
