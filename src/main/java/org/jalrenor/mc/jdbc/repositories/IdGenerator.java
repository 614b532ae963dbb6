/*
 * Draws the next value from the id_seq database sequence. Values are unique across callers but may
 * have gaps.
 */
package org.jalrenor.mc.jdbc.repositories;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class IdGenerator {
    private final JdbcTemplate jdbcTemplate;

    public long nextId() {
        return jdbcTemplate.queryForObject("SELECT nextval('id_seq')", Long.class);
    }
}
