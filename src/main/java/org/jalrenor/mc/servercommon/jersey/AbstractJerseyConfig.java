/*
 * Shared Jersey setup for subclasses. The constructor switches error responses to setStatus and
 * hands the given ObjectMapper to JSON providers through a ContextResolver. Once the bean is
 * built, registerResources adds the subclass's resource classes.
 */
package org.jalrenor.mc.servercommon.jersey;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PostConstruct;
import jakarta.ws.rs.ext.ContextResolver;

import java.util.Set;

import org.glassfish.jersey.server.*;

public abstract class AbstractJerseyConfig extends ResourceConfig {
    protected AbstractJerseyConfig(ObjectMapper objectMapper) {
        // Unmapped exceptions reach Spring Security, and no error dispatch asks for a token
        property(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true);
        register(new ContextResolver<ObjectMapper>() {
            @Override
            public ObjectMapper getContext(Class<?> type) {
                return objectMapper;
            }
        });
    }

    protected abstract Set<Class<?>> getResourcesToAdd();

    @PostConstruct
    public void registerResources() {
        registerClasses(getResourcesToAdd());
    }
}
