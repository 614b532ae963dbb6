/*
 * Reloads node properties before cluster properties, because the cluster reload reads its database
 * settings from the node properties.
 */
package org.jalrenor.mc.monitoring.api.pub;

import jakarta.ws.rs.*;

import org.jalrenor.mc.environment.EnvironmentProvider;

@Path("v1/system/config/notify")
public class SystemConfigNotifyResource {
    @POST
    public void notifyConfigChanged() {
        EnvironmentProvider environmentProvider = EnvironmentProvider.getInstance();
        environmentProvider.reload();
        environmentProvider.getClusterProperties().reload();
    }
}
