/*
 * UI endpoint that returns one JPD with its sorted tag names. An unknown id gives 404 through the
 * repository.
 */
package org.jalrenor.mc.jpd.ui.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.Map;

import org.jalrenor.mc.jdbc.repositories.JpdRepository;

@Path("ui/v1/jpds")
public class JpdUiResource {
    @Inject
    private JpdRepository jpdRepository;

    @GET
    @Path("{id}")
    public Map<String, Object> getJpd(@PathParam("id") String id) {
        return jpdRepository.get(id);
    }
}
