/*
 * Names a Supplier<String> type and declares nothing beyond Supplier.get.
 */
package org.jalrenor.primitives;

import java.util.function.Supplier;

public interface JpdIdSupplier extends Supplier<String> {
}
