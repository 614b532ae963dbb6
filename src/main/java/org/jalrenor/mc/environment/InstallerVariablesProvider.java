/*
 * Resolves the installation home directory, or fails with an IllegalStateException.
 */
package org.jalrenor.mc.environment;

import java.nio.file.Path;

import lombok.experimental.UtilityClass;

@UtilityClass
public class InstallerVariablesProvider {
    public static Path getHomePathOrFail() {
        // The system property wins. The environment variable is used only as its default, so
        // MC_HOME applies only when mc.home is unset.
        String home = System.getProperty("mc.home", System.getenv("MC_HOME"));
        if (home == null) {
            throw new IllegalStateException("Neither system property mc.home nor environment variable MC_HOME is set");
        }
        return Path.of(home);
    }
}
