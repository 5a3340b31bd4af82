// Stand-in for Fabric API, not the real API: only what Radar calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A hook: mods register listeners, the host fires them in registration order. */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: calls each listener. */
    public void fire(Consumer<T> call) {
        listeners.forEach(call);
    }
}
