/*
 * Passes the Spring-managed JpdClients, with its single shared HTTP client, to Jersey injection.
 */
package org.jalrenor.mc.replication;

import lombok.RequiredArgsConstructor;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.clients.JpdClients;

@RequiredArgsConstructor
public class ReplicationFeatureBinder extends AbstractBinder {
    private final JpdClients jpdClients;

    @Override
    protected void configure() {
        bind(jpdClients).to(JpdClients.class);
    }
}
