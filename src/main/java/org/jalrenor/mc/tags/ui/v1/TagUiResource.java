/*
 * POST ui/v1/tags/{jpdId} hands the body's name to TagRepository.add and answers with
 * jpdRepository.get for that id, read after the add.
 */
package org.jalrenor.mc.tags.ui.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.Map;

import org.jalrenor.mc.jdbc.repositories.*;
import org.jalrenor.mc.tags.TagRequestReader;

@Path("ui/v1/tags")
public class TagUiResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private TagRepository tagRepository;

    @POST
    @Path("{jpdId}")
    public Map<String, Object> addTag(@PathParam("jpdId") String jpdId, TagRequestReader.TagRequest tagRequest) {
        tagRepository.add(jpdId, tagRequest.name());
        return jpdRepository.get(jpdId);
    }
}
