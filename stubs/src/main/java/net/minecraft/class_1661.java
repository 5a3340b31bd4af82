// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.Arrays;

/** A player's 36 inventory slots. */
public final class class_1661 {
    private final class_1799[] slots = new class_1799[36];

    public class_1661() {
        Arrays.fill(slots, class_1799.EMPTY);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    /** Puts the stack in the first free slot; false when all are taken. */
    public boolean add(class_1799 stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].method_7960()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }
}
