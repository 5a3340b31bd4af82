/*
 * Tests the scan that the mod's tick hook runs on each tick of a server made here in the "scan"
 * directory. Every updateIntervalTicks ticks the scan publishes a new player list and queues the
 * chunks within chunkScanRadius of each player; each tick colours up to chunksPerTick queued
 * chunks per dimension. Settings changed by a test are reset after it.
 */
package com.zenleza.radar.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenleza.radar.Host;
import com.zenleza.radar.RadarConfig;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** The scan, run by the mod's tick hook on a server of its own. */
class ScanTest {
    private MinecraftServer server;

    @BeforeEach
    void start() {
        // Called only so that Host's start, which loads the mods and so registers the tick hook,
        // has run before this server ticks.
        Host.server();
        server = new MinecraftServer(Path.of("scan"));
    }

    @AfterEach
    void reset() throws Exception {
        Host.defaults();
    }

    private void join(String name, String world, int chunkX, int chunkZ) {
        Host.cmd(server, "join " + name);
        // A chunk's centre block is chunk*16+8, so chunk 1000 puts the player at block 16008.
        Host.cmd(server, "tp " + name + " " + world + " " + (chunkX * 16 + 8) + " 70 " + (chunkZ * 16 + 8));
    }

    private static int[] colours(class_1923 pos, net.minecraft.class_5321<class_1937> dim) {
        return RadarDataService.getSnapshot(dim).getChunkColors(pos);
    }

    /** Ticks until a scan replaces the player list; returns how many ticks that took. */
    private int tickToScan() {
        List<PlayerSnapshot> before = RadarDataService.getPlayers();
        int ticks = 0;
        // An identity check: the scan publishes a new list, so this stops on the first scan even
        // when the players are unchanged.
        while (RadarDataService.getPlayers() == before) {
            server.tick();
            ticks++;
        }
        return ticks;
    }

    @Test
    void everyIntervalTheScanListsThePlayers() {
        RadarConfig.get().updateIntervalTicks = 5;
        join("Lister", "overworld", 0, 0);
        // The first call only lines the ticks up with a scan; the second then counts one whole
        // interval, 5 ticks.
        tickToScan();
        assertEquals(5, tickToScan());
        assertEquals("Lister", RadarDataService.getPlayers().get(0).name());
    }

    @Test
    void chunksAreQueuedOnceAndAtMostChunksPerTickAreColoured() {
        RadarConfig cfg = RadarConfig.get();
        cfg.updateIntervalTicks = 3;
        cfg.chunkScanRadius = 1;
        cfg.chunksPerTick = 12;
        // With radius 1, Near1 covers chunks 999..1001 on both axes and Near2 covers x 1000..1002,
        // so six chunks are shared.
        join("Near1", "overworld", 1000, 1000);
        join("Near2", "overworld", 1001, 1000);
        join("Far", "overworld", 3000, 3000);
        tickToScan();
        // The two squares overlap: 12 chunks, all coloured in the scan's tick if none was queued twice.
        for (int x = 999; x <= 1002; x++) {
            for (int z = 999; z <= 1001; z++) assertNotNull(colours(new class_1923(x, z), class_1937.field_25179), x + "," + z);
        }
        // Far's nine chunks are queued after the twelve near ones, so the limit of 12 leaves them
        // all for the next tick.
        assertNull(colours(new class_1923(3000, 3000), class_1937.field_25179));
        server.tick();
        // One more tick colours Far's chunks, 9 being under the limit; (3001, 3001) is a corner of
        // its square.
        assertNotNull(colours(new class_1923(3001, 3001), class_1937.field_25179));
    }

    @Test
    void unloadedChunksAreSkippedAndQueuedAgainOnceLoaded() {
        RadarConfig cfg = RadarConfig.get();
        cfg.updateIntervalTicks = 1;
        // One ring past VIEW_DISTANCE, so the outer chunks are queued but are not loaded around
        // the player.
        cfg.chunkScanRadius = class_3218.VIEW_DISTANCE + 1;
        cfg.chunksPerTick = 1000;
        join("Edge", "overworld", 5000, 5000);
        server.tick();
        class_1923 beyond = new class_1923(5000 + class_3218.VIEW_DISTANCE + 1, 5000);
        assertNotNull(colours(new class_1923(5000 + class_3218.VIEW_DISTANCE, 5000), class_1937.field_25179));
        assertNull(colours(beyond, class_1937.field_25179));
        // Moving one chunk east brings the skipped chunk inside the view distance; with an
        // interval of 1 the next tick scans again, queues it and colours it.
        Host.cmd(server, "tp Edge overworld " + (5001 * 16 + 8) + " 70 " + (5000 * 16 + 8));
        server.tick();
        assertNotNull(colours(beyond, class_1937.field_25179));
    }

    @Test
    void underACeilingTheFloorIsDrawnAndAVoidColumnGivesZero() {
        RadarConfig cfg = RadarConfig.get();
        cfg.updateIntervalTicks = 1;
        // Radius 0 scans only the chunk each player stands in.
        cfg.chunkScanRadius = 0;
        join("Diver", "the_nether", 700, 700);
        join("Voider", "the_end", 700, 700);
        server.tick();
        // The value expected in every column of the nether chunk, taken from the netherrack
        // default state through method_26205 and field_16011.
        int netherrack = class_2246.NETHERRACK.defaultState().method_26205(null, null).field_16011;
        assertEquals(List.of(netherrack), Arrays.stream(colours(new class_1923(700, 700), class_1937.field_25180)).distinct().boxed().toList());
        // The chunk at (700, 700) in field_25181 holds no blocks, so each of its columns must come
        // out as 0.
        assertEquals(List.of(0), Arrays.stream(colours(new class_1923(700, 700), class_1937.field_25181)).distinct().boxed().toList());
    }
}
