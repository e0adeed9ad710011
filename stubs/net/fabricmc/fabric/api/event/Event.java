/* Stand-in for Fabric API's Event: registered handlers, called together through invoker(). */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(handlers);
        ALL.add(this);
    }

    public void register(T handler) { handlers.add(handler); }

    public T invoker() { return invoker; }

    /** Forgets every handler of every event, for a fresh start of the example host. */
    public static void clearAll() { ALL.forEach(e -> e.handlers.clear()); }
}
