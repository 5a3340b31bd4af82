// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A block: its id, its map colour and its one state. */
public class class_2248 {
    private final String id;
    private final class_3620 mapColor;
    private final class_2680 state = new class_2680(this);

    public class_2248(String id, int rgb) {
        this.id = id;
        this.mapColor = new class_3620(rgb);
    }

    public String id() {
        return id;
    }

    public class_2680 defaultState() {
        return state;
    }

    boolean isAir() {
        return id.equals("air");
    }

    class_3620 mapColor() {
        return mapColor;
    }
}
