/*
 * Tests the mod's start and stop, first in this JVM through Host and a second server on world2,
 * then as a separate headless java process run twice in the same directory, and last the client
 * entrypoint and the two mixin configs. The stores and the window are static and shared with the
 * other tests. That is why the world2 test stops its own server and reloads the stores from Host's
 * server before it returns.
 */
package com.zenleza.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenleza.radar.client.RadarClient;
import com.zenleza.radar.data.MarkerStore;
import com.zenleza.radar.data.ZoneStore;
import com.zenleza.radar.ui.RadarWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

class ModTest {
    @Test
    void modStartLoadsTheConfigAndGivesIds() throws Exception {
        // Host's start deletes config first, so the file read here is the one written during the
        // start; "ru" and 20 are RadarConfig's field defaults.
        assertNotNull(Host.server());
        JsonObject config = JsonParser.parseString(Files.readString(Path.of("config", "radar.json"))).getAsJsonObject();
        assertEquals("ru", config.get("language").getAsString());
        assertEquals(20, config.get("updateIntervalTicks").getAsInt());
        assertEquals("radar:map", Radar.id("map").toString());
    }

    @Test
    void serverStartLoadsSavedDataThenOpensTheWindowAndStopDisposesIt() throws Exception {
        Path radar = Files.createDirectories(Path.of("world2", "radar"));
        Files.writeString(radar.resolve("markers.json"), "[{\"dimension\":\"minecraft:overworld\",\"x\":1,\"z\":2,\"label\":\"Home\"}]");
        Files.writeString(radar.resolve("zones.json"), "[{\"dimension\":\"minecraft:the_nether\",\"x\":0,\"z\":0,\"radius\":5,\"label\":\"Fort\"}]");
        // A server of its own on world2, so the markers and zones written above are what the
        // SERVER_STARTED listeners load.
        MinecraftServer server = new MinecraftServer(Path.of("world2"));
        ServerLifecycleEvents.SERVER_STARTED.fire(l -> l.accept(server));
        // The empty Swing task returns only after the tasks queued before it have run, so the
        // window opened through Swing is in place, as in Host's start.
        Host.edt(() -> { });
        RadarWindow window = Radar.WINDOW;
        try {
            assertEquals("Home", MarkerStore.all().get(0).label());
            assertEquals("Fort", ZoneStore.all().get(0).label());
            assertTrue(window.isVisible());
        } finally {
            // Stopping sits in finally so that a failed assert still disposes this second window
            // rather than leaving it open beside Host's.
            ServerLifecycleEvents.SERVER_STOPPING.fire(l -> l.accept(server));
            Host.edt(() -> { });
        }
        assertFalse(window.isDisplayable());
        // The map file name is the dimension id with its colon turned into an underscore.
        assertTrue(Files.exists(radar.resolve("minecraft_overworld.radarmap")));
        // The stores are static: without this reload, later tests would see world2's Home and Fort
        // instead of Host's world data.
        MarkerStore.load(Host.server());
        ZoneStore.load(Host.server());
    }

    /** The server as its owner runs it, headless: the map is saved on stop and shows again on the next start; a broken file loses only its own dimension. */
    @Test
    void headlessServerSavesTheMapOnStopAndLoadsItOnTheNextStart() throws Exception {
        Path dir = Files.createDirectories(Path.of("owner"));
        // The first run joins Alice and stops 5 s later; 81 chunks is the default chunkScanRadius
        // of 4 giving a (2*4+1) by (2*4+1) square around her.
        String first = runServer(dir, "join Alice\n", "stop\n");
        assertTrue(first.contains("headless"), first);
        assertTrue(first.contains("сохранена карта minecraft:overworld (81 чанков)"), first);
        Path radar = dir.resolve("world/radar");
        assertTrue(Files.exists(radar.resolve("markers.json")) && Files.exists(radar.resolve("zones.json")));
        // Only the nether map is overwritten with text that can't be read, so the second run must
        // still load the overworld and report just that one dimension.
        Files.writeString(radar.resolve("minecraft_the_nether.radarmap"), "broken");

        // No player joins this time, so the 81 overworld chunks can only come from the file saved
        // by the first run.
        String second = runServer(dir, "stop\n", "");
        assertTrue(second.contains("загружена карта minecraft:overworld (81 чанков)"), second);
        assertTrue(second.contains("не удалось загрузить карту измерения minecraft:the_nether"), second);
    }

    private static String runServer(Path dir, String input, String later) throws Exception {
        // Both paths are relative to the test's working directory: the compiled classes, plus the
        // classpath list written to classpath.txt.
        String cp = Path.of("../classes").toAbsolutePath() + java.io.File.pathSeparator + Files.readString(Path.of("../classpath.txt")).trim();
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", cp, "net.minecraft.server.Main")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
            in.flush();
            // The pause lets the server tick and scan before the later input, here "stop",
            // arrives; closing the stream at the end of the try then ends the input.
            Thread.sleep(5000);
            in.write(later.getBytes(StandardCharsets.UTF_8));
        }
        // The output is read only after the process exits, and the test fails if that takes more
        // than 30 s.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void clientEntrypointAndExampleMixinsChangeNothing() throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String client = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        assertEquals(RadarClient.class.getName(), client);
        // An array so the lambda can count; fire calls it once per registered listener, so equal
        // counts before and after mean onInitializeClient registered no server-tick listener.
        int[] ticks = {0};
        ServerTickEvents.END_SERVER_TICK.fire(l -> ticks[0]++);
        ((RadarClient) Class.forName(client).getDeclaredConstructor().newInstance()).onInitializeClient();
        int[] after = {0};
        ServerTickEvents.END_SERVER_TICK.fire(l -> after[0]++);
        assertEquals(ticks[0], after[0]);

        // Each pair is a mixin config resource and the key of its class list; only the first class
        // listed is checked.
        for (String[] config : new String[][]{{"/radar.mixins.json", "mixins"}, {"/radar.client.mixins.json", "client"}}) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(
                    getClass().getResourceAsStream(config[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            Class<?> mixin = Class.forName(json.get("package").getAsString() + "."
                    + json.getAsJsonArray(config[1]).get(0).getAsString());
            Method init = mixin.getDeclaredMethod("init", CallbackInfo.class);
            init.setAccessible(true);
            // The info is made cancellable, so a cancel() inside init would show in isCancelled().
            CallbackInfo info = new CallbackInfo("init", true);
            init.invoke(mixin.getDeclaredConstructor().newInstance(), info);
            assertFalse(info.isCancelled());
        }
    }
}
