/*
 * GET ui/v1/service_trust returns serviceTrustRepository.findAll() unchanged. The repository
 * arrives by Jersey field injection, as bound in ServiceTrustFeatureBinder.
 */
package org.jalrenor.mc.servicetrust.ui.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.*;

import org.jalrenor.mc.jdbc.repositories.ServiceTrustRepository;

@Path("ui/v1/service_trust")
public class ServiceTrustUiResource {
    @Inject
    private ServiceTrustRepository serviceTrustRepository;

    @GET
    public List<Map<String, Object>> getServiceTrust() {
        return serviceTrustRepository.findAll();
    }
}
