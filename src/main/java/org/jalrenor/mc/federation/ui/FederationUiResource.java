/*
 * UI endpoint that replaces the federation members of a JPD. It translates the given member JPD
 * ids into their stored URLs and sends them to the target JPD.
 */
package org.jalrenor.mc.federation.ui;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.List;
import java.util.function.Function;

import org.jalrenor.mc.clients.FederationClient;
import org.jalrenor.mc.jdbc.repositories.JpdRepository;

@Path("ui/v1/federation")
public class FederationUiResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private Function<String, FederationClient> federationClients;

    @PUT
    @Path("{jpdId}")
    public void setMembers(@PathParam("jpdId") String jpdId, List<String> memberJpdIds) {
        // Every id is resolved before the remote PUT, so a single unknown id aborts with 404 and
        // nothing is sent.
        federationClients.apply(jpdRepository.getUrl(jpdId)).setMembers(memberJpdIds.stream().map(jpdRepository::getUrl).toList());
    }
}
