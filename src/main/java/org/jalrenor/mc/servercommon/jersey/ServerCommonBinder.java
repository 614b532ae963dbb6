/*
 * Lets Jersey resources inject a JdbcTemplate: configure wraps the given DataSource in one
 * instance, and every injection point receives that instance.
 */
package org.jalrenor.mc.servercommon.jersey;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.springframework.jdbc.core.JdbcTemplate;

@RequiredArgsConstructor
public class ServerCommonBinder extends AbstractBinder {
    private final DataSource dataSource;

    @Override
    protected void configure() {
        bind(new JdbcTemplate(dataSource)).to(JdbcTemplate.class);
    }
}
