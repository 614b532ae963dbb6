/*
 * Enum with one constant, whose prefix jfmc starts service ids such as jfmc@node-1.
 */
package org.jalrenor.primitives;

import lombok.*;

@Getter
@RequiredArgsConstructor
public enum ServiceType {
    MISSION_CONTROL("jfmc");

    private final String serviceIdPrefix;
}
