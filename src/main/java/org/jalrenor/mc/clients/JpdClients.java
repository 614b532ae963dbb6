/*
 * Spring component that holds one shared JAX-RS Client and builds a JpdClient from it for any base
 * URL.
 */
package org.jalrenor.mc.clients;

import jakarta.ws.rs.client.*;

import org.springframework.stereotype.Component;

@Component
public class JpdClients {
    private final Client client = ClientBuilder.newClient();

    public JpdClient get(String baseUrl) {
        return new JpdClient(client.target(baseUrl));
    }
}
