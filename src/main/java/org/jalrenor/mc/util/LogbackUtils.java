/*
 * Prepares the logback configuration file under the installation home and loads it into the
 * running logger context. setupLogback writes the bundled default when the file is absent, or
 * backs up and replaces an existing file that lacks the date-based rolling policy class name. It
 * then resets the context, configures it from the file and forces one logger's level. I/O and
 * configuration errors become IllegalStateException, so startup fails rather than running with
 * partial logging.
 */
package org.jalrenor.mc.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import lombok.experimental.UtilityClass;

import org.apache.commons.io.IOUtils;
import org.jalrenor.common.FileUtils;
import org.jalrenor.common.logging.logback.rolling.FixedWindowWithDateRollingPolicy;
import org.jalrenor.mc.environment.InstallerVariablesProvider;
import org.jalrenor.mc.environment.JfmcFileSystemLayout;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

@UtilityClass
public class LogbackUtils {
    public static final String DEFAULT_LOGBACK_FILENAME = "logback.xml";

    public static void setupLogback() {
        Path homePath = InstallerVariablesProvider.getHomePathOrFail();
        JfmcFileSystemLayout fileSystemLayout = new JfmcFileSystemLayout(homePath);
        Path logbackConfPath = fileSystemLayout.var().etc().jfmcServer().logbackXml();
        try {
            if (isMissing(logbackConfPath)) {
                writeDefaultConfToFileSystem(logbackConfPath);
            } else if (isLogbackConfNeedUpgrade(logbackConfPath)) {
                // writeDefaultConfToFileSystem opens with CREATE_NEW, which throws if a file is
                // still at this path, so the old file has to be renamed away first.
                backupExistingConf(logbackConfPath);
                writeDefaultConfToFileSystem(logbackConfPath);
            }
            LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
            // Reset drops appenders and levels set up earlier, so the file's configuration
            // replaces them instead of adding to them.
            lc.reset();
            JoranConfigurator config = new JoranConfigurator();
            config.setContext(lc);
            config.doConfigure(logbackConfPath.toString());
            // Runs after doConfigure, so this ERROR level overrides whatever level the file gives
            // that logger.
            setHardcodedLoggers();
        } catch (IOException | JoranException e) {
            throw new IllegalStateException("Failed to setup logback configuration file.", e);
        }
    }

    private static void setHardcodedLoggers() {
        Logger jackson2PayloadLogger = (Logger) LoggerFactory.getLogger("org.springframework.http.converter.json.Jackson2ObjectMapperBuilder");
        jackson2PayloadLogger.setLevel(Level.ERROR);
    }

    private static boolean isMissing(Path logbackConfPath) {
        return !logbackConfPath.toFile().exists();
    }

    private static void backupExistingConf(Path logbackConfPath) throws IOException {
        FileUtils.renameFileToTemplate(logbackConfPath.toFile(), "logback-${date}.xml.backup");
    }

    // An existing configuration that does not use the date-based rolling policy is considered outdated
    private static boolean isLogbackConfNeedUpgrade(Path logbackConfPath) throws IOException {
        String content = Files.readString(logbackConfPath);
        // Plain substring test: the class name appearing anywhere in the text, even inside an XML
        // comment, counts as up to date.
        return !content.contains(FixedWindowWithDateRollingPolicy.class.getName());
    }

    private static void writeDefaultConfToFileSystem(Path logbackConfPath) throws IOException {
        try (InputStream inputStream = new ClassPathResource(DEFAULT_LOGBACK_FILENAME).getInputStream()) {
            Files.createDirectories(logbackConfPath.getParent());
            // createDirectories does nothing when the parent already exists.
            Files.write(logbackConfPath, IOUtils.toByteArray(inputStream), StandardOpenOption.CREATE_NEW);
        }
    }
}
