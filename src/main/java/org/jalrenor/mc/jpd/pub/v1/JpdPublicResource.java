/*
 * Public endpoint that lists registered JPDs and registers new ones.
 */
package org.jalrenor.mc.jpd.pub.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.*;

import org.jalrenor.mc.jdbc.repositories.*;
import org.jalrenor.mc.saas.JpdSaasHelper;

@Path("v1/jpds")
public class JpdPublicResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private JpdSaasHelper jpdSaasHelper;
    @Inject
    private IdGenerator idGenerator;

    @GET
    public List<Map<String, Object>> getJpds() {
        return jpdRepository.findAll();
    }

    @POST
    public Map<String, Object> registerJpd(Map<String, String> jpd) {
        // In SaaS mode a registration gets 403 before any id is drawn from the sequence.
        if (jpdSaasHelper.isSaas()) {
            throw new ForbiddenException("Refused in SaaS mode");
        }
        // An id is JPD- followed by the next sequence value, for example JPD-42 for the value 42.
        String id = "JPD-" + idGenerator.nextId();
        jpdRepository.create(id, jpd.get("name"), jpd.get("url"));
        // Re-reads the stored row, so the response also carries the new JPD's empty tags list.
        return jpdRepository.get(id);
    }
}
