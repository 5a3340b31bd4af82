// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry key: one shared instance per identifier, so keys compare with ==. */
public final class class_5321<T> {
    private static final Map<class_2960, class_5321<?>> KEYS = new ConcurrentHashMap<>();

    private final class_2960 id;

    private class_5321(class_2960 id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> of(String namespace, String path) {
        return (class_5321<T>) KEYS.computeIfAbsent(class_2960.method_60655(namespace, path), class_5321::new);
    }

    public class_2960 method_29177() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
