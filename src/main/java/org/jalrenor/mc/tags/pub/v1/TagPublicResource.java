/*
 * Under v1/tags, GET lists tag names from findAllNames. PUT {jpdId} hands the body's tag list to
 * TagRepository.replace and answers with jpdRepository.get for that id, read after the change.
 */
package org.jalrenor.mc.tags.pub.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.*;

import org.jalrenor.mc.jdbc.repositories.*;
import org.jalrenor.mc.tags.TagListRequestReader;

@Path("v1/tags")
public class TagPublicResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private TagRepository tagRepository;

    @GET
    public List<String> getTags() {
        return tagRepository.findAllNames();
    }

    @PUT
    @Path("{jpdId}")
    public Map<String, Object> replaceTags(@PathParam("jpdId") String jpdId, TagListRequestReader.TagListRequest tagListRequest) {
        tagRepository.replace(jpdId, tagListRequest.tags());
        return jpdRepository.get(jpdId);
    }
}
