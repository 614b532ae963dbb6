/*
 * Exposes the frontend.serveStatics setting. Startup fails if the key cannot be resolved, because
 * no default is given.
 */
package org.jalrenor.mc.rest.config;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Getter
@Configuration
public class FrontendConfig {
    @Value("${frontend.serveStatics}")
    private Boolean frontendServeStaticsProperty;
}
