// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** Heightmaps. */
public final class class_2902 {
    private class_2902() {}

    public enum class_2903 {
        /** The world surface: the highest block that is not air, water included. */
        field_13202
    }
}
