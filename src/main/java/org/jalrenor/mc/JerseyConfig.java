/*
 * Configures the Jersey application served under "api" for every profile except "test". The
 * constructor registers binders, request readers, a filter and a ready-built metrics resource,
 * passing them the Spring beans it receives. getResourcesToAdd then hands the superclass a set of
 * resource classes from two sources. The first is a classpath scan of RESOURCE_PACKAGES, kept only
 * when Spring-annotated. The second is the fixed FEATURE_RESOURCES list, which is added as is.
 */
package org.jalrenor.mc;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.ext.Provider;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.jalrenor.mc.backup.BackupFeatureBinder;
import org.jalrenor.mc.backup.api.pub.BackupResource;
import org.jalrenor.mc.clients.JpdClients;
import org.jalrenor.mc.environment.NodeProperties;
import org.jalrenor.mc.events.cluster.ClusterEventBusResource;
import org.jalrenor.mc.events.node.NodeEventBus;
import org.jalrenor.mc.federation.FederationFeatureBinder;
import org.jalrenor.mc.federation.pub.FederationPublicResource;
import org.jalrenor.mc.federation.ui.FederationUiResource;
import org.jalrenor.mc.jdbc.repositories.IdGenerator;
import org.jalrenor.mc.jpd.di.JpdFeatureBinder;
import org.jalrenor.mc.jpd.di.JpdInternalFeatureBinder;
import org.jalrenor.mc.jpd.internal.JpdInternalResource;
import org.jalrenor.mc.jpd.internal.PropagateKeysReader;
import org.jalrenor.mc.jpd.pub.v1.JpdPublicResource;
import org.jalrenor.mc.jpd.ui.v1.JpdUiResource;
import org.jalrenor.mc.metrics.framework.api.internal.MetricsResource;
import org.jalrenor.mc.monitoring.api.internal.SystemDebugMonitoringResource;
import org.jalrenor.mc.monitoring.api.pub.SystemConfigNotifyResource;
import org.jalrenor.mc.projects.ProjectFeatureBinder;
import org.jalrenor.mc.projects.ui.v1.ProjectUiResource;
import org.jalrenor.mc.replication.ReplicationFeatureBinder;
import org.jalrenor.mc.replication.ui.v1.ReplicationUiResource;
import org.jalrenor.mc.saas.JpdSaasHelper;
import org.jalrenor.mc.servercommon.jersey.AbstractJerseyConfig;
import org.jalrenor.mc.servercommon.jersey.ServerCommonBinder;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.jalrenor.mc.servicetrust.ServiceTrustFeatureBinder;
import org.jalrenor.mc.servicetrust.ui.v1.ServiceTrustUiResource;
import org.jalrenor.mc.support.bundle.api.pub.SupportResource;
import org.jalrenor.mc.tags.TagFeatureBinder;
import org.jalrenor.mc.tags.TagListRequestReader;
import org.jalrenor.mc.tags.TagRequestReader;
import org.jalrenor.mc.tags.pub.v1.TagPublicResource;
import org.jalrenor.mc.tags.ui.v1.TagUiResource;
import org.jalrenor.primitives.JpdIdSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Configuration
@ApplicationPath("api")
@Profile("!test")
public class JerseyConfig extends AbstractJerseyConfig {
    private static final Collection<String> RESOURCE_PACKAGES = List.of(
            "org.jalrenor.mc.api.pub.resource",
            "org.jalrenor.mc.api.errorhandling.mapper",
            "org.jalrenor.mc.bucket",
            "org.jalrenor.mc.logdata",
            "org.jalrenor.mc.onboarding",
            "org.jalrenor.mc.system",
            "org.jalrenor.mc.metrics.framework.api.internal");
    /**
     * Registered by class with no scan or annotation filter, so a resource outside
     * RESOURCE_PACKAGES must be listed here to be served; MetricsResource's package is also
     * scanned, and the HashSet in getResourcesToAdd keeps the class only once.
     */
    private static final Collection<Class<?>> FEATURE_RESOURCES = List.of(
            JpdUiResource.class,
            JpdPublicResource.class,
            JpdInternalResource.class,
            FederationUiResource.class,
            FederationPublicResource.class,
            ClusterEventBusResource.class,
            TagUiResource.class,
            TagPublicResource.class,
            SupportResource.class,
            SystemConfigNotifyResource.class,
            SystemDebugMonitoringResource.class,
            ReplicationUiResource.class,
            BackupResource.class,
            ProjectUiResource.class,
            ServiceTrustUiResource.class,
            MetricsResource.class);

    /**
     * All parameters are Spring beans; they are handed to the binders and the metrics resource
     * here, so each of these dependencies is fixed at construction.
     */
    public JerseyConfig(ObjectMapper objectMapper,
                        DataSource dataSource,
                        IdGenerator idGenerator,
                        NodeEventBus nodeEventBus,
                        JpdIdSupplier localJpdIdSupplier,
                        JpdClients jpdClients,
                        JpdSaasHelper jpdSaasHelper,
                        NodeProperties nodeProperties,
                        AuthorizationService authorizationService) {
        super(objectMapper);
        register(new ServerCommonBinder(dataSource));
        register(new JpdFeatureBinder(jpdSaasHelper, idGenerator));
        register(new JpdInternalFeatureBinder(localJpdIdSupplier));
        // The binder gets a function, not a client: each call looks up jpdClients with the given
        // base URL and takes its federation client, so a client is resolved per target URL when
        // needed.
        register(new FederationFeatureBinder(baseUrl -> jpdClients.get(baseUrl).federation()));
        register(new TagFeatureBinder());
        register(new TagRequestReader());
        register(new TagListRequestReader());
        register(new PropagateKeysReader());
        register(new ReplicationFeatureBinder(jpdClients));
        register(new HideUnauthorizedResourcesFilter(nodeEventBus));
        register(new BackupFeatureBinder());
        register(new ProjectFeatureBinder());
        register(new ServiceTrustFeatureBinder());
        // MetricsResource is registered as an instance because it needs the data source, node
        // properties and authorization service passed to its constructor.
        register(new MetricsResource(dataSource, nodeProperties, authorizationService));
    }

    @Override
    protected Set<Class<?>> getResourcesToAdd() {
        // Passing false turns off the default component filters, so only the two include filters
        // below choose candidates; a class matching either annotation is a candidate.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Provider.class));
        scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));

        // A set, so a class found in several packages or also listed in FEATURE_RESOURCES is
        // returned once.
        Set<Class<?>> classesToRegister = new HashSet<>();
        RESOURCE_PACKAGES.forEach(resourcePackage -> classesToRegister.addAll(
                scanner.findCandidateComponents(resourcePackage)
                        .stream()
                        .map(this::resolveClassName)
                        .filter(candidateClass ->
                                AnnotationUtils.findAnnotation(candidateClass, Component.class) != null ||
                                        AnnotationUtils.findAnnotation(candidateClass, Provider.class) != null)
                        .collect(Collectors.toSet())));

        classesToRegister.addAll(FEATURE_RESOURCES);
        return classesToRegister;
    }

    /**
     * The scanner returns bean definitions that only hold class names, so each name is loaded
     * through this config's class loader; requireNonNull fails fast if a definition carries no
     * class name.
     */
    private Class<?> resolveClassName(BeanDefinition beanDefinition) {
        String className = Objects.requireNonNull(beanDefinition.getBeanClassName());
        return ClassUtils.resolveClassName(className, getClassLoader());
    }
}
