// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** An item stack: a display name and a count. */
public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799("Air", 0);

    private final String name;
    private final int count;

    public class_1799(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0;
    }

    public class_2561 method_7964() {
        return class_2561.of(name);
    }

    public int method_7947() {
        return count;
    }
}
