/*
 * Process-wide singleton built when the class loads. It wires the installation home into the file
 * layout, the node properties and the cluster properties.
 */
package org.jalrenor.mc.environment;

import lombok.Getter;

@Getter
public class EnvironmentProvider {
    @Getter
    private static final EnvironmentProvider instance = new EnvironmentProvider();
    private final JfmcFileSystem jfmcFileSystem;
    private final NodeProperties nodeProperties;
    private final ClusterProperties clusterProperties;

    private EnvironmentProvider() {
        // Class initialization fails if neither mc.home nor MC_HOME is set.
        JfmcFileSystemLayout layout = new JfmcFileSystemLayout(InstallerVariablesProvider.getHomePathOrFail());
        jfmcFileSystem = new JfmcFileSystem(layout);
        nodeProperties = new NodeProperties(layout);
        clusterProperties = new ClusterProperties(nodeProperties);
    }

    /**
     * Only node properties are re-read here; cluster properties need their own reload call.
     */
    public void reload() {
        nodeProperties.reload();
    }
}
