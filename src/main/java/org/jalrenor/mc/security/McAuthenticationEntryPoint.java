/*
 * Answers requests that reach a protected path without accepted authentication with status 401 and
 * a fixed JSON body, in the same shape as the 403 handler's body.
 */
package org.jalrenor.mc.security;

import jakarta.servlet.http.*;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

@Component
public class McAuthenticationEntryPoint implements AuthenticationEntryPoint {
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException e) throws IOException {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setContentType("application/json");
        // The text ignores the exception, so every cause of rejection gets the same body.
        response.getWriter().write("{\"status\":401,\"message\":\"Unauthorized\"}");
    }
}
