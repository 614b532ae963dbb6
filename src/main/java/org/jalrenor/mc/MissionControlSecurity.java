package org.jalrenor.mc;

import jakarta.servlet.DispatcherType;

import lombok.RequiredArgsConstructor;

import org.jalrenor.mc.security.AccessTokenFilter;
import org.jalrenor.mc.security.AuthenticationProvider;
import org.jalrenor.mc.security.McAccessDeniedHandler;
import org.jalrenor.mc.security.McAuthenticationEntryPoint;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

@Configuration
@EnableWebSecurity
public class MissionControlSecurity {
    /**
     * Highest precedence puts this configuration ahead of any other ordered configuration.
     */
    @Configuration
    @RequiredArgsConstructor
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public static class UserApiAuthentication {
        private final McAuthenticationEntryPoint authenticationEntryPoint;
        private final AuthenticationProvider authenticationProvider;
        private final McAccessDeniedHandler accessDeniedHandler;
        private static final RequestMatcher[] whitelistedPaths = {
                new AntPathRequestMatcher("/webapp/**"),
                new AntPathRequestMatcher("/api/v1/system/health_check/node", HttpMethod.GET.name()),
                new AntPathRequestMatcher("/api/v1/system/ping", HttpMethod.GET.name()),
                new AntPathRequestMatcher("/api/v1/system/service", HttpMethod.GET.name()),
                new AntPathRequestMatcher("/api/v1/system/liveness", HttpMethod.GET.name()),
                new AntPathRequestMatcher("/api/v1/system/readiness", HttpMethod.GET.name())
        };

        @Bean
        public WebSecurityCustomizer webSecurityCustomizer() {
            // Ignored paths are left out of the security filter chain altogether, so they get no
            // security context, headers or token check.
            return (web) -> web.ignoring().requestMatchers(new AntPathRequestMatcher("/webapp/**"));
        }

        @Bean
        public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
            http
                    .authorizeHttpRequests(request -> request
                            .requestMatchers(whitelistedPaths).permitAll()
                            .dispatcherTypeMatchers(DispatcherType.ERROR).permitAll()
                            .anyRequest().authenticated()
                    )
                    .httpBasic(AbstractHttpConfigurer::disable)
                    .sessionManagement(session -> session
                            .sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                            .sessionFixation().newSession())
                    .csrf(AbstractHttpConfigurer::disable)
                    .exceptionHandling(exception -> exception
                            .accessDeniedHandler(accessDeniedHandler)
                            .authenticationEntryPoint(authenticationEntryPoint)
                    );
            // Placing the token filter before the pre-authentication position sets the
            // authentication before the authorization rules above are applied; failures go to the
            // same entry point as the chain.
            http.addFilterBefore(new AccessTokenFilter(authenticationProvider, authenticationEntryPoint),
                    AbstractPreAuthenticatedProcessingFilter.class);

            return http.build();
        }
    }
}
