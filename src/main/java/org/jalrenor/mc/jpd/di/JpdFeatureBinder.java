/*
 * Passes two Spring-built objects to Jersey injection and lets Jersey create one shared
 * JpdRepository, whose @Inject constructor takes a JdbcTemplate from the same injector.
 */
package org.jalrenor.mc.jpd.di;

import jakarta.inject.Singleton;

import lombok.RequiredArgsConstructor;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.jdbc.repositories.*;
import org.jalrenor.mc.saas.JpdSaasHelper;

@RequiredArgsConstructor
public class JpdFeatureBinder extends AbstractBinder {
    private final JpdSaasHelper jpdSaasHelper;
    private final IdGenerator idGenerator;

    @Override
    protected void configure() {
        bind(jpdSaasHelper).to(JpdSaasHelper.class);
        bind(idGenerator).to(IdGenerator.class);
        bindAsContract(JpdRepository.class).in(Singleton.class);
    }
}
