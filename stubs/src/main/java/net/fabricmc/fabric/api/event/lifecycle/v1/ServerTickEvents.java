// Stand-in for Fabric API, not the real API: only what Radar calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    /** Fired on the server thread at the end of every tick. */
    public static final Event<Consumer<MinecraftServer>> END_SERVER_TICK = new Event<>();

    private ServerTickEvents() {}
}
