/*
 * Registers ServiceTrustRepository with Jersey's injector as its own contract in singleton scope,
 * so resources such as ServiceTrustUiResource share one instance.
 */
package org.jalrenor.mc.servicetrust;

import jakarta.inject.Singleton;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.jdbc.repositories.ServiceTrustRepository;

public class ServiceTrustFeatureBinder extends AbstractBinder {
    @Override
    protected void configure() {
        bindAsContract(ServiceTrustRepository.class).in(Singleton.class);
    }
}
