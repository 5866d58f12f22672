/* Stand-in for the server API (stubs/): the handlers registered for one event type. */
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class HandlerList {
    /** A plug-in's listener method for this event type, with its @EventHandler settings. */
    public record Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler info) {
    }

    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    /** Drops every handler of the plug-in, as a server does when it disables the plug-in. */
    public static void unregisterAll(JavaPlugin plugin) {
        for (HandlerList list : ALL) list.handlers.removeIf(h -> h.plugin() == plugin);
    }

    public void register(Handler handler) {
        handlers.add(handler);
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    public List<Handler> getHandlers() {
        return new ArrayList<>(handlers);
    }
}
