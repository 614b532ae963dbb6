/*
 * Answers requests that Spring Security refuses for missing authority with status 403 and a fixed
 * JSON body. The test expects 'status':403 when a user token calls v1/metrics.
 */
package org.jalrenor.mc.security;

import jakarta.servlet.http.*;

import java.io.IOException;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.stereotype.Component;

@Component
public class McAccessDeniedHandler implements AccessDeniedHandler {
    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException e) throws IOException {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        response.setContentType("application/json");
        // The body is constant, so the exception's message never reaches the client.
        response.getWriter().write("{\"status\":403,\"message\":\"Forbidden\"}");
    }
}
