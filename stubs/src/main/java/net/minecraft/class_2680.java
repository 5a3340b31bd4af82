// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A block state: here only a block's default state. */
public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block.isAir();
    }

    public class_3620 method_26205(class_1937 world, class_2338 pos) {
        return block.mapColor();
    }
}
