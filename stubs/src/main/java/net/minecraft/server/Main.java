// Stand-in for the Minecraft dedicated server's start, not the real game: it plays the host's
// part for Radar, as Fabric Loader and the server would.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/**
 * Loads the mods named in fabric.mod.json, starts a server on ./world, ticks it 20 times a second
 * on the server thread, and runs console lines as commands until "stop" or the end of input.
 */
public final class Main {
    private static volatile boolean running = true;

    private Main() {}

    public static void main(String[] args) throws Exception {
        loadMods();
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        Thread serverThread = new Thread(() -> {
            ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.accept(server));
            long next = System.nanoTime();
            while (running) {
                server.tick();
                next += 50_000_000L;
                LockSupport.parkNanos(next - System.nanoTime());
            }
            ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.accept(server));
        }, "Server thread");
        serverThread.start();

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim();
            if (!command.isEmpty()) {
                server.execute(() -> server.method_3734().method_44252(server.console(), command));
            }
        }
        // Queued behind the commands read so far, so they still run before the server stops.
        server.execute(() -> running = false);
        serverThread.join();
        // The mod disposes its window on the Swing thread; let that finish before exiting.
        SwingUtilities.invokeAndWait(() -> { });
        System.exit(0);
    }

    /** Creates each class under the "main" entrypoints of fabric.mod.json and calls onInitialize, as the loader does. */
    public static void loadMods() throws Exception {
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }
}
