// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A block position. */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10260() {
        return z;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }

    /** A block position that can be moved. */
    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }
    }
}
