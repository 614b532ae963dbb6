/*
 * getFipsMode is true when any installed security provider's name contains FIPS in any letter
 * case, and it checks anew on every call.
 */
package org.jalrenor.security.util;

import java.security.Security;
import java.util.Arrays;

import lombok.experimental.UtilityClass;

@UtilityClass
public class FipsMode {
    public static boolean getFipsMode() {
        return Arrays.stream(Security.getProviders()).anyMatch(provider -> provider.getName().toUpperCase().contains("FIPS"));
    }
}
