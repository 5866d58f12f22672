/* Stand-in for the server API (stubs/): the handlers registered for one event type. */
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HandlerList {
    /** A listener's method for this event type, with its @EventHandler settings. */
    public record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void register(Handler handler) {
        handlers.add(handler);
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    public List<Handler> getHandlers() {
        return new ArrayList<>(handlers);
    }
}
