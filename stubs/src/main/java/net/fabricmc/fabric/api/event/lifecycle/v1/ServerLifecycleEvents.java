// Stand-in for Fabric API, not the real API: only what Radar calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    /** Fired on the server thread once the worlds are ready. */
    public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = new Event<>();
    /** Fired on the server thread when the server begins to shut down. */
    public static final Event<Consumer<MinecraftServer>> SERVER_STOPPING = new Event<>();

    private ServerLifecycleEvents() {}
}
