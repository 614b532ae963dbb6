/*
 * Starts the service either standalone through main or inside a servlet container through
 * onStartup, and both run beforeStartup before the Spring context is created. beforeStartup sets
 * up Logback, loads and checks the node properties, and waits on the database through its own
 * driver data source. It then runs initialization and then bootstrap against that source, and
 * reloads environment and cluster properties. Once Spring runs, the bean methods expose the same
 * node properties, a second data source built with the same settings, the local JPD id supplier,
 * and the Logback context with a scheduled reconfigure task. Both start paths use the config name
 * server.hidden.node and turn off the banner and startup info.
 */
package org.jalrenor.mc;

import ch.qos.logback.classic.LoggerContext;

import com.zaxxer.hikari.util.DriverDataSource;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Properties;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.common.Pause;
import org.jalrenor.mc.data.bootstrap.DataBootstrapper;
import org.jalrenor.mc.environment.ClusterProperties;
import org.jalrenor.mc.environment.DatasourceConfigurationProperties;
import org.jalrenor.mc.environment.EnvironmentProvider;
import org.jalrenor.mc.environment.NodeProperties;
import org.jalrenor.mc.environment.NodePropertiesChecker;
import org.jalrenor.mc.init.Initializer;
import org.jalrenor.mc.logback.ReconfigureLoggerOnChangeTask;
import org.jalrenor.mc.util.LogbackUtils;
import org.jalrenor.primitives.JpdIdSupplier;
import org.jalrenor.primitives.NodeId;
import org.jalrenor.primitives.ServiceType;
import org.jalrenor.security.util.FipsMode;
import org.jalrenor.storage.dbtype.DbTypeNotAllowedException;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.flyway.FlywayAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@Slf4j
@EnableAspectJAutoProxy(proxyTargetClass = true)
@SpringBootApplication(exclude = {
        SecurityAutoConfiguration.class,
        FlywayAutoConfiguration.class,
        UserDetailsServiceAutoConfiguration.class
})
@EnableScheduling
@EnableAsync
@ComponentScan(basePackages = "org.jalrenor.mc", nameGenerator = MissionControlBeanUniqueNameGenerator.class)
public class MissionControlApplication extends SpringBootServletInitializer {
    public static final String SERVICE_NAME = "Mission Control";
    // Process exit status used by main when any startup step throws.
    private static final int STARTUP_ERROR_EXIT_CODE = 1;

    // Seconds between checks of the logging configuration; Spring injects it into the instance, so
    // only the bean methods can read it, not the static startup code.
    @Value("${mc.logging.config.autoScanPeriod}")
    private int loggingAutoScanPeriod;

    // Any exception, from beforeStartup or from Spring itself, is logged and ends the process with
    // exit code 1 instead of leaving it half started.
    public static void main(String[] args) {
        try {
            // Runs before the Spring context exists, so it relies on static helpers and builds its
            // own DataSource rather than using the bean.
            beforeStartup();
            SpringApplication springApplication = new SpringApplicationBuilder(MissionControlApplication.class)
                    .properties("spring.config.name:server.hidden.node")
                    .build();

            springApplication.setBannerMode(Banner.Mode.OFF);
            springApplication.setLogStartupInfo(false);
            springApplication.run(args);
        } catch (Exception e) {
            log.error("Fatal error during startup: {}. Exit now!", e.getMessage(), e);
            System.exit(STARTUP_ERROR_EXIT_CODE);
        }
    }

    // The order matters: Logback is set up first so every later step can log, properties are
    // checked before the database is touched, initialization runs before bootstrap, and the
    // environment is reloaded after both so cluster properties are read only afterwards.
    private static void beforeStartup() throws IOException, DbTypeNotAllowedException {
        LogbackUtils.setupLogback();
        EnvironmentProvider environmentProvider = EnvironmentProvider.getInstance();
        NodeProperties nodeProperties = environmentProvider.getNodeProperties();
        logBanner(nodeProperties);
        nodeProperties.logProperties();

        new NodePropertiesChecker().check(nodeProperties);
        DataSource dataSource = getDataSource(nodeProperties);

        runInitialization(nodeProperties, dataSource);
        runBootstrap(environmentProvider, dataSource);
        environmentProvider.reload();

        ClusterProperties clusterProperties = environmentProvider.getClusterProperties();
        clusterProperties.reload();
        clusterProperties.logProperties();
    }

    // Falls back to "UNKNOWN" when the platform cannot report a process id, so the banner line is
    // still logged.
    private static String getPid() {
        try {
            return String.valueOf(ProcessHandle.current().pid());
        } catch (UnsupportedOperationException e) {
            log.warn(e.getMessage(), e);
            return "UNKNOWN";
        }
    }

    private static void runBootstrap(EnvironmentProvider environmentProvider, DataSource dataSource) {
        log.info("Running bootstrap...");
        DataBootstrapper dataBootstrapper = new DataBootstrapper(environmentProvider.getJfmcFileSystem().getLayout(), dataSource);
        dataBootstrapper.run();
        log.info("Bootstrap done.");
    }

    private static void runInitialization(NodeProperties nodeProperties, DataSource dataSource) throws IOException, DbTypeNotAllowedException {
        log.info("Running initialization...");
        // The node id is passed as a supplier, so shared.node.id is read only when the initializer
        // asks for it, not when the initializer is built.
        Initializer initializer = new Initializer(
                () -> NodeId.of(nodeProperties.getValue("shared.node.id")),
                dataSource);
        initializer.run();
        log.info("Initialization done.");
    }

    // Hikari's DriverDataSource opens a new driver connection on each getConnection call without
    // pooling; it serves only the startup steps, and the Spring bean below builds its own source.
    // The empty Properties adds no driver settings beyond user and password.
    private static DataSource getDataSource(NodeProperties nodeProperties) {
        DatasourceConfigurationProperties configurationProperties = new DatasourceConfigurationProperties(nodeProperties);

        DriverDataSource dataSource = new DriverDataSource(configurationProperties.getJdbcUrl(),
                configurationProperties.getDriverClassName(),
                new Properties(),
                configurationProperties.getUsername(),
                configurationProperties.getPassword());

        log.info("Checking database connection...");
        checkDatabaseConnection(dataSource);
        log.info("Connection to database successful");

        return dataSource;
    }

    // Allows 5 attempts in total with a 5-second pause after each failure: attempt 1 fails,
    // retryCount 1 is below 5, pause, and so on until attempt 5 fails with retryCount 5 and the
    // exception is thrown. That gives 4 pauses, about 20 seconds, plus up to 10 seconds of
    // validation per attempt.
    private static void checkDatabaseConnection(DataSource dataSource) {
        int maxRetries = 5;
        int pauseSeconds = 5;
        int retryCount = 1;
        while (true) {
            try (Connection connection = dataSource.getConnection()) {
                // An open but invalid connection is turned into an SQLException so it takes the
                // same retry path as a failed connect; try-with-resources closes the connection
                // either way.
                if (!connection.isValid(10)) {
                    throw new SQLException("Connection is not valid");
                }
                break;
            } catch (SQLException e) {
                if (retryCount >= maxRetries) {
                    throw new UnrecoverableStartupException(MessageFormat.format(
                            "Failed to establish database connection after {0} retries", maxRetries), e);
                }
                log.warn("Failed to establish database connection. Will retry in {} seconds...", pauseSeconds, e);
                Pause.pause(pauseSeconds);
                retryCount++;
            }
        }
    }

    private static void logBanner(NodeProperties nodeProperties) {
        String version = nodeProperties.getValue("mc.version");
        String revision = nodeProperties.getValue("mc.revision");
        String home = nodeProperties.getValue("product.home");

        log.info("{} ({}) service initialization started. Version: {} Revision: {} PID: {} Home: {} MODE: {}",
                SERVICE_NAME, ServiceType.MISSION_CONTROL.getServiceIdPrefix(), version, revision, getPid(), home, FipsMode.getFipsMode());
    }

    @Bean
    public LoggerContext loggerContext(TaskScheduler taskScheduler) {
        // The cast needs Logback to be the SLF4J backend; with any other backend it fails with
        // ClassCastException.
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        ReconfigureLoggerOnChangeTask reconfigureTask = new ReconfigureLoggerOnChangeTask(context);
        // The first check runs one period after the bean is created, not immediately, and then
        // every period; for example, 60 gives checks at 60, 120, 180 seconds. The task is given
        // its own scheduled future.
        reconfigureTask.setScheduledFuture(taskScheduler.scheduleAtFixedRate(reconfigureTask,
                Instant.now().plusSeconds(loggingAutoScanPeriod),
                Duration.ofSeconds(loggingAutoScanPeriod)));
        return context;
    }

    @Bean
    public NodeProperties nodeProperties() {
        // Returns the same singleton instance that beforeStartup loaded and reloaded, so beans see
        // the properties as they stand after initialization and bootstrap.
        return EnvironmentProvider.getInstance().getNodeProperties();
    }

    @Bean
    public DataSource dataSource(NodeProperties nodeProperties) {
        // Uses the same settings as getDataSource but without a connection check; this is the
        // DataSource injected into Spring components such as JerseyConfig.
        DatasourceConfigurationProperties configurationProperties = new DatasourceConfigurationProperties(nodeProperties);
        return DataSourceBuilder.create()
                .url(configurationProperties.getJdbcUrl())
                .driverClassName(configurationProperties.getDriverClassName())
                .username(configurationProperties.getUsername())
                .password(configurationProperties.getPassword())
                .build();
    }

    @Bean
    public JpdIdSupplier localJpdIdSupplier(NodeProperties nodeProperties) {
        // The property is read on each call, not captured once.
        return () -> nodeProperties.getValue("mc.localJpdId");
    }

    @Override
    public void onStartup(ServletContext servletContext) throws ServletException {
        try {
            beforeStartup();
        } catch (IOException | DbTypeNotAllowedException e) {
            throw new UnrecoverableStartupException("Failure occurred during initialization.", e);
        }

        // Spring Boot's ErrorPageFilter is not registered
        setRegisterErrorPageFilter(false);

        super.onStartup(servletContext);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // Used for servlet deployment instead of main, so these settings mirror the ones main
        // applies.
        return application.properties("spring.config.name:server.hidden.node")
                .bannerMode(Banner.Mode.OFF)
                .logStartupInfo(false)
                .sources(MissionControlApplication.class);
    }

    // Unchecked, so it can leave onStartup and the connection check without declared throws; in
    // main it is caught and logged like any other exception.
    private static class UnrecoverableStartupException extends RuntimeException {
        private UnrecoverableStartupException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
