/*
 * JDBC access to JPD rows, their tags and their keys. Lookups by id throw the JAX-RS
 * NotFoundException, which becomes an HTTP 404 response.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;
import jakarta.ws.rs.NotFoundException;

import java.util.*;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor(onConstructor_ = @Inject)
public class JpdRepository {
    private final JdbcTemplate jdbcTemplate;

    public List<Map<String, Object>> findAll() {
        return jdbcTemplate.queryForList("SELECT id, name, url FROM jpd ORDER BY id");
    }

    public Map<String, Object> get(String id) {
        // queryForList returns mutable row maps, which is why the tags list can be added to the
        // first row afterwards.
        List<Map<String, Object>> jpds = jdbcTemplate.queryForList("SELECT id, name, url FROM jpd WHERE id = ?", id);
        if (jpds.isEmpty()) {
            throw new NotFoundException("Unknown JPD " + id);
        }
        // Tag names are sorted. A JPD with no tags gets an empty list.
        jpds.get(0).put("tags", jdbcTemplate.queryForList("SELECT name FROM jpd_tag WHERE jpd_id = ? ORDER BY name", String.class, id));
        return jpds.get(0);
    }

    public String getUrl(String id) {
        // Each call runs both the jpd query and the tag query, and throws NotFoundException for an
        // unknown id.
        return (String) get(id).get("url");
    }

    public void create(String id, String name, String url) {
        jdbcTemplate.update("INSERT INTO jpd (id, name, url) VALUES (?, ?, ?)", id, name, url);
    }

    public void saveKeys(String jpdId, Map<String, String> keys) {
        // Each entry is upserted in its own statement, so an existing name gets the new value. An
        // empty map writes nothing.
        keys.forEach((name, value) -> jdbcTemplate.update(
                "INSERT INTO jpd_key (jpd_id, name, value) VALUES (?, ?, ?) ON CONFLICT (jpd_id, name) DO UPDATE SET value = EXCLUDED.value",
                jpdId, name, value));
    }
}
