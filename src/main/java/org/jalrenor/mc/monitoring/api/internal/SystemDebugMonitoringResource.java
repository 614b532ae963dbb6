/*
 * Debug endpoint that reports used heap, the live thread count and JVM uptime.
 */
package org.jalrenor.mc.monitoring.api.internal;

import jakarta.ws.rs.*;

import java.lang.management.ManagementFactory;
import java.util.Map;

@Path("internal/v1/system/debug")
public class SystemDebugMonitoringResource {
    @GET
    public Map<String, Object> getDebugInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is computed as total minus free memory within the currently allocated heap,
        // not against the maximum heap.
        return Map.of("heapUsedBytes", runtime.totalMemory() - runtime.freeMemory(),
                "threads", ManagementFactory.getThreadMXBean().getThreadCount(),
                "uptimeMillis", ManagementFactory.getRuntimeMXBean().getUptime());
    }
}
