/*
 * Keeps the most recent events in memory, newest first, dropping the oldest once there are more
 * than 100.
 */
package org.jalrenor.mc.events.node;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.springframework.stereotype.Component;

@Component
public class NodeEventBus {
    private static final int MAX_EVENTS = 100;
    private final Deque<Map<String, Object>> events = new ConcurrentLinkedDeque<>();

    public void post(Map<String, Object> event) {
        events.addFirst(event);
        if (events.size() > MAX_EVENTS) {
            events.pollLast();
        }
    }

    public List<Map<String, Object>> getRecentEvents() {
        // Returns a snapshot copy, newest first, that later posts do not change.
        return List.copyOf(events);
    }
}
