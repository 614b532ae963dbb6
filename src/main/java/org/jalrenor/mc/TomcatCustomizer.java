/*
 * Customizes embedded Tomcat: binds it to localhost only, takes the context path and port from
 * node properties, and turns on graceful shutdown.
 */
package org.jalrenor.mc;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jalrenor.mc.environment.NodeProperties;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.Shutdown;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.stereotype.Component;

@Component
public class TomcatCustomizer implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {
    private NodeProperties nodeProperties;

    public TomcatCustomizer(NodeProperties nodeProperties) {
        this.nodeProperties = nodeProperties;
    }

    @Override
    public void customize(TomcatServletWebServerFactory factory) {
        try {
            // Binding to localhost means only local clients can connect directly; if the name
            // cannot be resolved, startup fails.
            factory.setAddress(InetAddress.getByName("localhost"));
        } catch (UnknownHostException e) {
            throw new IllegalStateException("Could not bind to localhost", e);
        }

        factory.setContextPath(nodeProperties.getValue("mc.contextPath"));
        // A missing or non-numeric mc.port value makes parseInt throw NumberFormatException, which
        // stops startup.
        factory.setPort(Integer.parseInt(nodeProperties.getValue("mc.port")));
        factory.setShutdown(Shutdown.GRACEFUL);
    }
}
