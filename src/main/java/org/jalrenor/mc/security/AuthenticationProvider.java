/*
 * Verifies an access token and turns it into a Spring Security authentication whose principal is
 * the token's subject.
 */
package org.jalrenor.mc.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.environment.NodeProperties;
import org.springframework.security.authentication.*;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.oauth2.jwt.*;
import org.springframework.stereotype.Component;

/**
 * Access tokens are HS256 JWTs signed with the join key; scp "admin" gives ROLE_ADMIN.
 */
@Component
@RequiredArgsConstructor
public class AuthenticationProvider {
    private final NodeProperties nodeProperties;

    public Authentication authenticate(String token) {
        // Read on every call, so a reloaded join key takes effect at once. A missing key makes
        // getBytes throw NullPointerException.
        byte[] joinKey = nodeProperties.getValue("shared.security.joinKey").getBytes(StandardCharsets.UTF_8);
        try {
            // Decoding checks the signature and, through the decoder's default validators, the
            // token's timestamps. Any failure raises JwtException.
            Jwt jwt = NimbusJwtDecoder.withSecretKey(new SecretKeySpec(joinKey, "HmacSHA256")).build().decode(token);
            // The raw token is kept as the credentials. Any scp value other than exactly "admin"
            // gives no authorities.
            return new UsernamePasswordAuthenticationToken(jwt.getSubject(), token, "admin".equals(jwt.getClaimAsString("scp"))
                    ? AuthorityUtils.createAuthorityList("ROLE_ADMIN") : AuthorityUtils.NO_AUTHORITIES);
        } catch (JwtException e) {
            // Wrapping the error as BadCredentialsException lets AccessTokenFilter catch it as an
            // AuthenticationException.
            throw new BadCredentialsException(e.getMessage(), e);
        }
    }
}
