// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * A server world with terrain from a formula: overworld hills with water below sea level; the
 * nether a bedrock roof over air over a netherrack floor; the end an island with void around it.
 */
public class class_3218 extends class_1937 {
    /** Chunks this close to a player in the world, in chunks, are loaded. */
    public static final int VIEW_DISTANCE = 8;
    private static final int SEA_LEVEL = 62;

    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_2874 type;
    private final int bottomY;
    private final int topY;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
        this.type = new class_2874(key == field_25180);
        this.bottomY = key == field_25179 ? -64 : 0;
        this.topY = key == field_25179 ? 319 : key == field_25180 ? 127 : 255;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public List<class_3222> method_18456() {
        List<class_3222> here = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_51469() == this) here.add(p);
        }
        return here;
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        for (class_3222 p : method_18456()) {
            class_1923 c = p.method_31476();
            if (Math.abs(c.field_9181 - chunkX) <= VIEW_DISTANCE && Math.abs(c.field_9180 - chunkZ) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    public class_2874 method_8597() {
        return type;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31600() {
        return topY;
    }

    /** One above the highest block that is not air; the bottom y where the column is empty. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        if (key == field_25179) return Math.max(hillTop(x, z), SEA_LEVEL) + 1;
        if (key == field_25180) return topY + 1;
        int top = islandTop(x, z);
        return top < 0 ? bottomY : top + 1;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blockAt(pos.x, pos.y, pos.z).defaultState();
    }

    public class_6880 method_23753(class_2338 pos) {
        int top = hillTop(pos.x, pos.z);
        String biome = key == field_25180 ? "nether_wastes" : key == field_25181 ? "the_end"
                : top < SEA_LEVEL ? "ocean" : top == SEA_LEVEL ? "beach" : "plains";
        return new class_6880(class_5321.of("minecraft", biome));
    }

    public SpawnPoint method_74854() {
        return new SpawnPoint(new class_2338(0, method_8624(class_2902.class_2903.field_13202, 0, 0), 0));
    }

    private class_2248 blockAt(int x, int y, int z) {
        if (y < bottomY || y > topY) return class_2246.AIR;
        if (key == field_25179) {
            int top = hillTop(x, z);
            if (y > top) return y <= SEA_LEVEL ? class_2246.WATER : class_2246.AIR;
            if (y == top) return top <= SEA_LEVEL ? class_2246.SAND : class_2246.GRASS_BLOCK;
            return class_2246.STONE;
        }
        if (key == field_25180) {
            if (y > topY - 5) return class_2246.BEDROCK;
            int floor = 32 + (int) Math.round(4 * Math.sin(x / 11.0) + 4 * Math.cos(z / 13.0));
            return y <= floor ? class_2246.NETHERRACK : class_2246.AIR;
        }
        int top = islandTop(x, z);
        return y <= top && y >= 2 * 50 - top ? class_2246.END_STONE : class_2246.AIR;
    }

    private static int hillTop(int x, int z) {
        return 64 + (int) Math.round(6 * Math.sin(x / 23.0) + 5 * Math.cos(z / 17.0) + 3 * Math.sin((x + z) / 9.0));
    }

    /** The end island's top y, highest at the centre; -1 outside the island. */
    private static int islandTop(int x, int z) {
        double d = Math.hypot(x, z);
        return d < 96 ? 50 + (int) ((96 - d) / 8) : -1;
    }

    /** Where the world's spawn is. */
    public record SpawnPoint(class_2338 pos) {
        public class_2338 method_74897() {
            return pos;
        }
    }
}
