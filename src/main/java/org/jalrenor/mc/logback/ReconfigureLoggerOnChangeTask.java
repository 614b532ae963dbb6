package org.jalrenor.mc.logback;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.ReconfigureOnChangeTask;
import ch.qos.logback.core.joran.spi.ConfigurationWatchList;
import ch.qos.logback.core.joran.util.ConfigurationWatchListUtil;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Skips the parent reload check when no files are watched, and logs at info when a copy of the
 * watch list taken before the parent run reports a change.
 */
@Slf4j
public class ReconfigureLoggerOnChangeTask extends ReconfigureOnChangeTask {
    private static final String CONFIGURATION_CHANGED_RELOADED = "Logback configuration file has changed and is reloaded.";

    /**
     * The context must be set here because run reads it to find the watch list.
     */
    public ReconfigureLoggerOnChangeTask(LoggerContext context) {
        setContext(context);
    }

    @Override
    public void run() {
        // Nothing to reload when no configuration files are being watched
        ConfigurationWatchList configurationWatchList = ConfigurationWatchListUtil.getConfigurationWatchList(context);
        if (configurationWatchList == null || CollectionUtils.isEmpty(configurationWatchList.getCopyOfFileWatchList())) {
            return;
        }

        ConfigurationWatchList watchListBeforeRun = configurationWatchList.buildClone();
        super.run();

        if (watchListBeforeRun.changeDetected() != null) {
            log.info(CONFIGURATION_CHANGED_RELOADED);
        }
    }
}
