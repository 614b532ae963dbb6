/*
 * Adds, replaces and lists the tag names attached to JPDs.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor(onConstructor_ = @Inject)
public class TagRepository {
    private final JdbcTemplate jdbcTemplate;

    public void add(String jpdId, String name) {
        // INSERT … SELECT adds a row only when the JPD exists, so an unknown jpdId inserts
        // nothing, and ON CONFLICT skips a tag that is already present.
        jdbcTemplate.update("INSERT INTO jpd_tag SELECT id, ? FROM jpd WHERE id = ? ON CONFLICT DO NOTHING", name, jpdId);
    }

    public void replace(String jpdId, List<String> names) {
        // Deletes and then re-adds. An empty list removes every tag of that JPD.
        jdbcTemplate.update("DELETE FROM jpd_tag WHERE jpd_id = ?", jpdId);
        names.forEach(name -> add(jpdId, name));
    }

    public List<String> findAllNames() {
        return jdbcTemplate.queryForList("SELECT DISTINCT name FROM jpd_tag ORDER BY name", String.class);
    }
}
