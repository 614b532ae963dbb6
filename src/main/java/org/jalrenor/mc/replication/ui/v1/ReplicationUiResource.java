/*
 * UI endpoint that looks up the stored URL of a JPD and relays that JPD's replications JSON. An
 * unknown id gives 404 before any remote call.
 */
package org.jalrenor.mc.replication.ui.v1;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import org.jalrenor.mc.clients.JpdClients;
import org.jalrenor.mc.jdbc.repositories.JpdRepository;

@Path("ui/v1/replications")
public class ReplicationUiResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private JpdClients jpdClients;

    @GET
    @Path("{jpdId}")
    public JsonNode getReplications(@PathParam("jpdId") String jpdId) {
        return jpdClients.get(jpdRepository.getUrl(jpdId)).getReplications();
    }
}
