// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.Locale;

/** A game mode. */
public enum class_1934 {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public String method_8381() {
        return name().toLowerCase(Locale.ROOT);
    }
}
