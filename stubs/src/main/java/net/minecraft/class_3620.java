// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A map colour; field_16011 is its RGB, 0 for none. */
public final class class_3620 {
    public final int field_16011;

    public class_3620(int rgb) {
        this.field_16011 = rgb;
    }
}
