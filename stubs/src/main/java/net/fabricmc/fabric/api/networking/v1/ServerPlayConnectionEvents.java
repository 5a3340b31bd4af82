// Stand-in for Fabric API, not the real API: only what Radar calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    /** Fired when a player has joined; the sender is not modelled here and is null. */
    public static final Event<Join> JOIN = new Event<>();
    /** Fired when a player's connection closes. */
    public static final Event<BiConsumer<class_3244, MinecraftServer>> DISCONNECT = new Event<>();

    public interface Join {
        void onJoin(class_3244 handler, Object sender, MinecraftServer server);
    }

    private ServerPlayConnectionEvents() {}
}
