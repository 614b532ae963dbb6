/*
 * JDBC access to the project table. It lists every project as key and name row maps ordered by
 * key, and inserts one project per call without checking whether it exists.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.util.*;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor(onConstructor_ = @Inject)
public class ProjectRepository {
    private final JdbcTemplate jdbcTemplate;

    public List<Map<String, Object>> findAll() {
        return jdbcTemplate.queryForList("SELECT key, name FROM project ORDER BY key");
    }

    public void create(String key, String name) {
        jdbcTemplate.update("INSERT INTO project (key, name) VALUES (?, ?)", key, name);
    }
}
