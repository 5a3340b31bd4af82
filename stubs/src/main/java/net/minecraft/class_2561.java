// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A piece of display text. */
public interface class_2561 {
    String getString();

    static class_2561 of(String text) {
        return () -> text;
    }
}
