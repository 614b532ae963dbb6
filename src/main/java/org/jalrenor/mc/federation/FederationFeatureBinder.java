/*
 * Binds a factory function from URL to FederationClient for injection. The anonymous GenericType
 * subclass keeps the full generic type, so injection points declaring Function<String,
 * FederationClient> match.
 */
package org.jalrenor.mc.federation;

import jakarta.ws.rs.core.GenericType;

import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.clients.FederationClient;

@RequiredArgsConstructor
public class FederationFeatureBinder extends AbstractBinder {
    private final Function<String, FederationClient> federationClients;

    @Override
    protected void configure() {
        bind(federationClients).to(new GenericType<Function<String, FederationClient>>() {
        });
    }
}
