/*
 * Guards admin-only actions: assertAdmin throws AccessDeniedException unless the current thread's
 * authentication holds the authority ROLE_ADMIN.
 */
package org.jalrenor.mc.serversecurity.service;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class AuthorizationService {
    public void assertAdmin() {
        // The match is exact string equality, so 'role_admin' or 'ADMIN' fails.
        if (!AuthorityUtils.authorityListToSet(SecurityContextHolder.getContext().getAuthentication().getAuthorities()).contains("ROLE_ADMIN")) {
            throw new AccessDeniedException("Admin role required");
        }
    }
}
