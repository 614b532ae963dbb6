/*
 * Inherits unchanged Spring's generator that names scanned beans by their fully qualified class
 * name.
 */
package org.jalrenor.mc;

import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

public class MissionControlBeanUniqueNameGenerator extends FullyQualifiedAnnotationBeanNameGenerator {
}
