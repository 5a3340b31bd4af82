// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A player's connection; a console player has no network, so its ping is 0. */
public final class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public int method_52405() {
        return 0;
    }
}
