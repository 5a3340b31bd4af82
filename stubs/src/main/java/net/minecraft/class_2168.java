// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** Who runs a command: a player, or the console when player is null. */
public final class class_2168 {
    private final class_3222 player;
    private final String name;

    public class_2168(class_3222 player, String name) {
        this.player = player;
        this.name = name;
    }

    /** The same source; the game's variants (silent, raised level) make no difference here. */
    public class_2168 method_9217() {
        return this;
    }

    public class_3222 player() {
        return player;
    }

    public String name() {
        return name;
    }
}
