// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A path inside a world's folder; field_24188 is the folder itself. */
public final class class_5218 {
    public static final class_5218 field_24188 = new class_5218("");

    private final String relative;

    private class_5218(String relative) {
        this.relative = relative;
    }

    @Override
    public String toString() {
        return relative;
    }
}
