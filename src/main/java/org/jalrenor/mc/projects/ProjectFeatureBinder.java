/*
 * Lets Jersey create one shared ProjectRepository, injecting its constructor, for any resource
 * that needs it.
 */
package org.jalrenor.mc.projects;

import jakarta.inject.Singleton;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.jdbc.repositories.ProjectRepository;

public class ProjectFeatureBinder extends AbstractBinder {
    @Override
    protected void configure() {
        bindAsContract(ProjectRepository.class).in(Singleton.class);
    }
}
