// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

/** A player on the server: position, world, inventory, armor, game mode. */
public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225();
    public final class_3244 field_13987 = new class_3244(this);
    private final class_1661 inventory = new class_1661();
    private final Map<class_1304, class_1799> armor = new EnumMap<>(class_1304.class);
    private final class_1702 hunger = new class_1702();
    private final float health = 20;
    private volatile class_3218 world;
    private volatile double x, y, z;
    private volatile class_3222 camera = this;

    public class_3222(GameProfile profile, class_3218 world, double x, double y, double z) {
        super(profile);
        teleport(world, x, y, z);
    }

    /** Moves the player, to another world too. */
    public void teleport(class_3218 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_3218 method_51469() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_1923 method_31476() {
        return new class_1923(Math.floorDiv((int) Math.floor(x), 16), Math.floorDiv((int) Math.floor(z), 16));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6118(class_1304 slot) {
        return armor.getOrDefault(slot, class_1799.EMPTY);
    }

    public void equip(class_1304 slot, class_1799 stack) {
        armor.put(slot, stack);
    }

    /**
     * Always 20 in this stub, unlike Minecraft, where a player's health falls with damage and
     * rises as they heal.
     */
    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return 20;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    public class_2168 method_64396() {
        return new class_2168(this, method_7334().name());
    }

    /** The player whose view this player shares; itself when not spectating. */
    public class_3222 camera() {
        return camera;
    }

    public void setCamera(class_3222 target) {
        this.camera = target;
    }
}
