/*
 * Binds the supplier of this node's own JPD id, so internal resources can store received keys
 * under the local JPD.
 */
package org.jalrenor.mc.jpd.di;

import lombok.RequiredArgsConstructor;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.jalrenor.primitives.JpdIdSupplier;

@RequiredArgsConstructor
public class JpdInternalFeatureBinder extends AbstractBinder {
    private final JpdIdSupplier localJpdIdSupplier;

    @Override
    protected void configure() {
        bind(localJpdIdSupplier).to(JpdIdSupplier.class);
    }
}
