// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** An identifier, namespace:path. */
public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
