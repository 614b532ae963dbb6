/*
 * Endpoint that stores keys pushed to this node under the local JPD's id. PropagateKeysReader
 * parses and checks the request body, and keys with an existing name are overwritten.
 */
package org.jalrenor.mc.jpd.internal;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import org.jalrenor.mc.jdbc.repositories.JpdRepository;
import org.jalrenor.primitives.JpdIdSupplier;

@Path("internal/v1/jpds")
public class JpdInternalResource {
    @Inject
    private JpdRepository jpdRepository;
    @Inject
    private JpdIdSupplier localJpdIdSupplier;

    @POST
    @Path("propagate_keys")
    public void propagateKeys(PropagateKeysReader.PropagateKeys propagateKeys) {
        jpdRepository.saveKeys(localJpdIdSupplier.get(), propagateKeys.keys());
    }
}
