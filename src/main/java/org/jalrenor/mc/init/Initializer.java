/*
 * Startup step that checks the database vendor, applies Flyway migrations and then upserts this
 * node's row with the current start time.
 */
package org.jalrenor.mc.init;

import java.util.function.Supplier;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;

import org.flywaydb.core.Flyway;
import org.jalrenor.primitives.NodeId;
import org.jalrenor.storage.dbtype.DbTypeNotAllowedException;
import org.springframework.jdbc.core.*;

/**
 * PostgreSQL only: migrates the schema from db/migration and records this node's start.
 */
@RequiredArgsConstructor
public class Initializer {
    private final Supplier<NodeId> nodeIdSupplier;
    private final DataSource dataSource;

    public void run() throws DbTypeNotAllowedException {
        JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
        // The product name comes from JDBC metadata on one connection. The comparison is exact and
        // case-sensitive.
        String databaseType = jdbcTemplate.execute((ConnectionCallback<String>) connection -> connection.getMetaData().getDatabaseProductName());
        if (!"PostgreSQL".equals(databaseType)) {
            throw new DbTypeNotAllowedException("Database type not allowed: " + databaseType);
        }
        // Migration comes before the node insert, which needs the node table to exist.
        Flyway.configure().dataSource(dataSource).load().migrate();
        // A restarting node keeps its row and only gets a new start_time.
        jdbcTemplate.update("INSERT INTO node (id, start_time) VALUES (?, now()) ON CONFLICT (id) DO UPDATE SET start_time = now()",
                nodeIdSupplier.get().value());
    }
}
