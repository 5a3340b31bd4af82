// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A chunk position. */
public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    /** x in the low 32 bits, z in the high 32 bits. */
    public long method_8324() {
        return (field_9181 & 0xFFFFFFFFL) | ((long) field_9180 << 32);
    }

    public int method_8326() {
        return field_9181 << 4;
    }

    public int method_8328() {
        return field_9180 << 4;
    }
}
