/*
 * Upserts every property found in a bootstrap file into the cluster_property table. It then
 * renames the file so that a later run finds nothing to import.
 */
package org.jalrenor.mc.data.bootstrap;

import java.io.File;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.jalrenor.common.FileUtils;
import org.jalrenor.mc.environment.JfmcFileSystemLayout;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Imports var/bootstrap/mc/cluster.properties once: the file is renamed afterwards.
 */
@RequiredArgsConstructor
public class DataBootstrapper {
    private final JfmcFileSystemLayout layout;
    private final DataSource dataSource;

    @SneakyThrows
    public void run() {
        // Resolves to home/var/bootstrap/mc/cluster.properties. If the file is absent, run does
        // nothing.
        File file = layout.var().path().resolve("bootstrap/mc/cluster.properties").toFile();
        if (file.exists()) {
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
            // ON CONFLICT makes a name that already exists overwrite its stored value instead of
            // failing.
            PropertiesLoaderUtils.loadProperties(new FileSystemResource(file)).forEach((name, value) -> jdbcTemplate.update(
                    "INSERT INTO cluster_property (name, value) VALUES (?, ?) ON CONFLICT (name) DO UPDATE SET value = EXCLUDED.value", name, value));
            // The rename runs last, so if an insert throws, the file stays in place and is
            // imported again on the next run.
            FileUtils.renameFileToTemplate(file, "cluster.properties.${date}.imported");
        }
    }
}
