// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A player's hunger. */
public final class class_1702 {
    private final int food = 20;

    public int method_7586() {
        return food;
    }
}
