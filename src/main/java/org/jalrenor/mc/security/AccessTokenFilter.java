/*
 * Servlet filter that authenticates a bearer token before the rest of the chain runs. Requests
 * without a bearer header pass through unauthenticated.
 */
package org.jalrenor.mc.security;

import jakarta.servlet.*;
import jakarta.servlet.http.*;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

@RequiredArgsConstructor
public class AccessTokenFilter extends OncePerRequestFilter {
    private final AuthenticationProvider authenticationProvider;
    private final McAuthenticationEntryPoint authenticationEntryPoint;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // The scheme check is case-sensitive and expects exactly one space, so substring(7)
        // removes exactly "Bearer ".
        if (header != null && header.startsWith("Bearer ")) {
            try {
                // The resulting authentication is stored in the current thread's security context
                // for the rest of this request.
                SecurityContextHolder.getContext().setAuthentication(authenticationProvider.authenticate(header.substring(7)));
            } catch (AuthenticationException e) {
                // On a rejected token, the entry point writes the response and the rest of the
                // chain is skipped.
                authenticationEntryPoint.commence(request, response, e);
                return;
            }
        }
        chain.doFilter(request, response);
    }
}
