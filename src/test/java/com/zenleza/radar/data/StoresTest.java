/*
 * Tests ZoneStore and MarkerStore against a server made on the "stores" directory, and
 * AntiXrayTracker and SessionTracker through commands sent to Host's server. The stores are loaded
 * from the stores server before each test. Afterwards every entry is removed while that server is
 * still loaded, which rewrites its files. The stores are then loaded again from Host's server so
 * later tests see its data.
 */
package com.zenleza.radar.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenleza.radar.Host;
import com.zenleza.radar.RadarConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/** Zones, markers, anti-xray and sessions. */
class StoresTest {
    /**
     * A random id for snapshots built directly by at(), with no player joined.
     */
    private static final UUID WALKER = UUID.randomUUID();

    private final MinecraftServer server = new MinecraftServer(Path.of("stores"));

    @BeforeEach
    void load() {
        ZoneStore.load(server);
        MarkerStore.load(server);
    }

    @AfterEach
    void reset() throws Exception {
        Host.defaults();
        ZoneStore.all().forEach(ZoneStore::remove);
        MarkerStore.all().forEach(MarkerStore::remove);
        ZoneStore.load(Host.server());
        MarkerStore.load(Host.server());
    }

    private static PlayerSnapshot at(class_5321<class_1937> dim, double x, double z) {
        // Only the dimension and x, z vary; the rest are fixed values for the snapshot.
        return new PlayerSnapshot(WALKER, "Walker", x, 70, z, dim, 0, 20, 20, 20, "survival", 0, "", List.of(), List.of(), "");
    }

    @Test
    void crossingAZoneEdgeGivesEventsNewestFirstButNotTheFirstSightingNorAnotherZoneOfThatLabel() {
        // The nether zone and the second "Ring" at x 100 must never fire, as Walker stays outside
        // them throughout.
        ZoneStore.add(class_1937.field_25179, 0, 0, 10, "Ring");
        ZoneStore.add(class_1937.field_25180, 0, 0, 10, "NetherRing");
        ZoneStore.add(class_1937.field_25179, 100, 0, 10, "Ring");
        int before = ZoneStore.recentEvents().size();
        // The first sighting only records where Walker is, so no event.
        ZoneStore.checkCrossings(List.of(at(class_1937.field_25179, 10, 0)));
        assertEquals(before, ZoneStore.recentEvents().size());
        // Distance 10.5 from the centre is outside the radius of 10, so Walker leaves.
        ZoneStore.checkCrossings(List.of(at(class_1937.field_25179, 10.5, 0)));
        // (6, 8) is exactly 10 from the centre, and the edge counts as inside, giving an enter
        // event.
        ZoneStore.checkCrossings(List.of(at(class_1937.field_25179, 6, 8)));
        List<String> events = ZoneStore.recentEvents();
        assertEquals(before + 2, events.size());
        assertTrue(events.get(0).startsWith("Walker зашёл в зону \"Ring\""), events.get(0));
        assertTrue(events.get(1).startsWith("Walker вышел из зоны \"Ring\""), events.get(1));
        assertEquals(events.get(0), ZoneStore.lastEvent());
    }

    @Test
    void theZoneLogKeepsTheLatestFifty() {
        ZoneStore.add(class_1937.field_25179, 0, 0, 10, "Busy");
        // 61 checks alternate between x 0 (inside) and 20 (outside), giving up to 60 crossings;
        // the log keeps 50. The last check, i = 60, is inside, so the newest event is an entry.
        for (int i = 0; i <= 60; i++) ZoneStore.checkCrossings(List.of(at(class_1937.field_25179, i % 2 == 0 ? 0 : 20, 0)));
        List<String> events = ZoneStore.recentEvents();
        assertEquals(50, events.size());
        assertTrue(events.get(0).contains("зашёл"));
    }

    @Test
    void addAndRemoveAreSavedAtOnceAndLoadReplacesMemory() throws Exception {
        // The directory the stores save under, inside this server's world.
        Path radar = server.method_27050(net.minecraft.class_5218.field_24188).resolve("radar");
        MarkerStore.add(class_1937.field_25179, 1, 2, "Chest");
        ZoneStore.add(class_1937.field_25181, 3, 4, 5, "Gate");
        assertTrue(Files.readString(radar.resolve("markers.json")).contains("Chest"));
        assertTrue(Files.readString(radar.resolve("zones.json")).contains("Gate"));
        MarkerStore.remove(MarkerStore.all().get(0));
        ZoneStore.remove(ZoneStore.all().get(0));
        assertFalse(Files.readString(radar.resolve("markers.json")).contains("Chest"));
        assertFalse(Files.readString(radar.resolve("zones.json")).contains("Gate"));

        // "Stale" is only in memory once the file is overwritten, so load must drop it rather than
        // merge.
        MarkerStore.add(class_1937.field_25179, 1, 2, "Stale");
        Files.writeString(radar.resolve("markers.json"), "[{\"dimension\":\"minecraft:overworld\",\"x\":5,\"z\":6,\"label\":\"Fresh\"}]");
        MarkerStore.load(server);
        assertEquals(List.of(new MarkerStore.Marker("minecraft:overworld", 5, 6, "Fresh")), MarkerStore.all());
        Files.writeString(radar.resolve("zones.json"), "not json");
        // A zones file that isn't JSON leaves the store empty.
        ZoneStore.load(server);
        assertTrue(ZoneStore.all().isEmpty());
    }

    @Test
    void antiXrayKeepsASlidingWindowOfBreaksAndRecordsNothingWhenDisabled() {
        Host.cmd(Host.server(), "join Miner");
        UUID miner = Host.player("Miner").method_5667();
        // The last argument acts as the window: with 4, one field_22109 break and three stone give
        // a share of 1/4 = 0.25.
        AntiXrayTracker.recordBreak(miner, class_2246.field_22109.defaultState(), 4);
        for (int i = 0; i < 3; i++) AntiXrayTracker.recordBreak(miner, class_2246.STONE.defaultState(), 4);
        assertEquals(0.25, AntiXrayTracker.suspicionRatio(miner));
        // A fifth break pushes the valuable one out of the window of 4, so the share falls to 0
        // and 4 samples remain.
        AntiXrayTracker.recordBreak(miner, class_2246.STONE.defaultState(), 4);
        assertEquals(0.0, AntiXrayTracker.suspicionRatio(miner));
        assertEquals(4, AntiXrayTracker.sampleCount(miner));

        // A break through the server uses the configured window of 40, so a fifth sample is kept.
        Host.cmd(Host.server(), "break Miner gold_ore");
        assertEquals(5, AntiXrayTracker.sampleCount(miner));
        RadarConfig.get().antiXrayEnabled = false;
        // With anti-xray turned off the break is not recorded, so the count stays 5.
        Host.cmd(Host.server(), "break Miner gold_ore");
        assertEquals(5, AntiXrayTracker.sampleCount(miner));
        Host.cmd(Host.server(), "leave Miner");
    }

    @Test
    void aSessionRunsFromJoinToLeave() {
        Host.cmd(Host.server(), "join Visitor");
        class_3222 visitor = Host.player("Visitor");
        // Right after joining the session reads as zero minutes and a single-digit count of
        // seconds.
        assertTrue(SessionTracker.formattedSession(visitor.method_5667()).matches("0m 0\\ds"));
        Host.cmd(Host.server(), "leave Visitor");
        assertNull(SessionTracker.formattedSession(visitor.method_5667()));
    }
}
