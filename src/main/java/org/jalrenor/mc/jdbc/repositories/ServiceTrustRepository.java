/*
 * Lists every JPD with the names, not the values, of its stored keys.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.util.*;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor(onConstructor_ = @Inject)
public class ServiceTrustRepository {
    private final JdbcTemplate jdbcTemplate;

    public List<Map<String, Object>> findAll() {
        List<Map<String, Object>> jpds = jdbcTemplate.queryForList("SELECT id, name FROM jpd ORDER BY id");
        // Runs one extra key query per JPD row, so n JPDs cost n+1 queries. A JPD with no keys
        // gets an empty list.
        jpds.forEach(jpd -> jpd.put("keys",
                jdbcTemplate.queryForList("SELECT name FROM jpd_key WHERE jpd_id = ? ORDER BY name", String.class, jpd.get("id"))));
        return jpds;
    }
}
