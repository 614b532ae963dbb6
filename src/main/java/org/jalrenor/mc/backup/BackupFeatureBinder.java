/*
 * Registers the single ClusterProperties held by EnvironmentProvider with Jersey, so resources get
 * that shared instance.
 */
package org.jalrenor.mc.backup;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.mc.environment.*;

public class BackupFeatureBinder extends AbstractBinder {
    @Override
    protected void configure() {
        bind(EnvironmentProvider.getInstance().getClusterProperties()).to(ClusterProperties.class);
    }
}
