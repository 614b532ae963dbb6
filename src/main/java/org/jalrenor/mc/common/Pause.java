/*
 * Sleeps the calling thread for whole seconds. If interrupted, it restores the interrupt flag
 * instead of throwing.
 */
package org.jalrenor.mc.common;

import lombok.experimental.UtilityClass;

@UtilityClass
public class Pause {
    public static void pause(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
