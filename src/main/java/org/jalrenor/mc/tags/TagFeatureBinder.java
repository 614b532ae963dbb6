/*
 * Registers TagRepository with Jersey's injector as its own contract in singleton scope, so both
 * tag resources share one instance.
 */
package org.jalrenor.mc.tags;

import jakarta.inject.Singleton;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.jdbc.repositories.TagRepository;

public class TagFeatureBinder extends AbstractBinder {
    @Override
    protected void configure() {
        bindAsContract(TagRepository.class).in(Singleton.class);
    }
}
