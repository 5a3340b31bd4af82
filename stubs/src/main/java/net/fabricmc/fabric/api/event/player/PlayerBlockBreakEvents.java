// Stand-in for Fabric API, not the real API: only what Radar calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    /** Fired after a player has broken a block; blockEntity is null when the block had none. */
    public static final Event<After> AFTER = new Event<>();

    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, Object blockEntity);
    }

    private PlayerBlockBreakEvents() {}
}
