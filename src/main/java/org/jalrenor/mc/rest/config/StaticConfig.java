/*
 * Serves the frontend's bundled static files from the classpath webapp folder under the /webapp/
 * URL prefix when the frontend serve-statics flag is true; when it is false, no resource handler
 * is registered and only a message is logged.
 */
package org.jalrenor.mc.rest.config;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableWebMvc
@RequiredArgsConstructor
@Slf4j
public class StaticConfig implements WebMvcConfigurer {
    private final FrontendConfig frontendConfig;

    @Override
    public void addResourceHandlers(@NotNull ResourceHandlerRegistry registry) {
        if (frontendConfig.getFrontendServeStaticsProperty()) {
            log.debug("frontend.serveStatics is configured to true, hence will start serving frontend resources from Mission Control server");
            // A request path below /webapp/, such as /webapp/index.html, is resolved to the same
            // relative path under classpath:/webapp/.
            registry.addResourceHandler("/webapp/**").addResourceLocations("classpath:/webapp/");
        } else {
            log.info("frontend.serveStatics is configured to false, hence will not serve frontend resources from Mission Control server");
        }
    }
}
