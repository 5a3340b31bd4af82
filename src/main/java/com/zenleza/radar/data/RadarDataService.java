/*
 * Collects game data on the server tick and keeps it in static maps that other threads read
 * through getPlayers and getSnapshot. On each scan tick it rebuilds the player list, passes it to
 * ZoneStore.checkCrossings, and queues a square of positions around every player in each level. On
 * every tick it samples a limited number of queued positions into 256-entry color arrays stored in
 * that level's DimensionSnapshot. saveAll and loadAll persist those arrays per dimension as gzip
 * files in a radar folder, and loadAll fills the same snapshots that tick later updates.
 */
package com.zenleza.radar.data;

import com.zenleza.radar.Lang;
import com.zenleza.radar.Radar;
import com.zenleza.radar.RadarConfig;
import com.zenleza.radar.ui.SkinCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Снимает данные игры в тике сервера и отдаёт read-only снимки другим потокам.
 * Радиус сканирования и частота — из RadarConfig.
 */
public class RadarDataService {
    /**
     * One snapshot per dimension key; entries are created lazily by getSnapshot and nothing in
     * this class removes them.
     */
    private static final Map<class_5321<class_1937>, DimensionSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole on each scan tick and never changed in place, so a reader sees either
     * the old list or the new one; starts empty.
     */
    private static volatile List<PlayerSnapshot> playersSnapshot = List.of();
    /**
     * Per-dimension FIFO of positions waiting to be sampled; filled on scan ticks and drained
     * within the budget on every tick.
     */
    private static final Map<class_5321<class_1937>, Deque<class_1923>> pendingChunks = new ConcurrentHashMap<>();
    /**
     * Long keys of the positions currently in the matching queue, used to stop a position from
     * being queued twice.
     */
    private static final Map<class_5321<class_1937>, Set<Long>> queuedKeys = new ConcurrentHashMap<>();
    /**
     * Counts calls to tick and is only touched inside tick.
     */
    private static int tickCounter = 0;

    public static List<PlayerSnapshot> getPlayers() {
        return playersSnapshot;
    }

    public static DimensionSnapshot getSnapshot(class_5321<class_1937> dimension) {
        // Creates an empty snapshot on first request, so callers never get null, even for a
        // dimension that was never scanned.
        return SNAPSHOTS.computeIfAbsent(dimension, k -> new DimensionSnapshot());
    }

    public static void tick(MinecraftServer server) {
        tickCounter++;
        RadarConfig cfg = RadarConfig.get();
        // Math.max keeps the modulus at least 1, since a zero interval would throw; with an
        // interval of 20, ticks 20, 40 and 60 are scan ticks.
        boolean scanTick = tickCounter % Math.max(1, cfg.updateIntervalTicks) == 0;

        if (scanTick) {
            List<PlayerSnapshot> list = new ArrayList<>();
            for (class_3222 p : server.method_3760().method_14571()) {
                list.add(buildPlayerSnapshot(p));
            }
            // The finished list is published in one volatile write, after every player snapshot
            // has been built.
            playersSnapshot = list;
            ZoneStore.checkCrossings(list);
        }

        for (class_3218 level : server.method_3738()) {
            class_5321<class_1937> dim = level.method_27983();
            Deque<class_1923> queue = pendingChunks.computeIfAbsent(dim, k -> new ArrayDeque<>());
            Set<Long> seen = queuedKeys.computeIfAbsent(dim, k -> new HashSet<>());

            if (scanTick) {
                int radius = cfg.chunkScanRadius;
                for (class_3222 p : level.method_18456()) {
                    class_1923 center = p.method_31476();
                    // Queues a (2r+1) by (2r+1) square around each player, so radius 2 gives 25
                    // positions; overlaps with other players or with positions still waiting from
                    // earlier scans are dropped by seen.
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            class_1923 cp = new class_1923(center.field_9181 + dx, center.field_9180 + dz);
                            if (seen.add(cp.method_8324())) {
                                queue.addLast(cp);
                            }
                        }
                    }
                }
            }

            int budget = cfg.chunksPerTick;
            DimensionSnapshot snapshot = getSnapshot(dim);
            // The budget caps sampling work per tick, including non-scan ticks; with chunksPerTick
            // 8, a queue of 25 drains over 4 ticks, and a budget of 0 or less samples nothing.
            while (budget-- > 0 && !queue.isEmpty()) {
                class_1923 cp = queue.pollFirst();
                if (cp == null) continue;
                // The key is released before the method_8393 check, so a skipped position leaves
                // the queue and can be queued again on a later scan.
                seen.remove(cp.method_8324());
                if (!level.method_8393(cp.field_9181, cp.field_9180)) continue;
                snapshot.setChunkColors(cp, sampleChunkColors(level, cp));
            }
        }
    }

    /**
     * Returns 256 colors indexed lx * 16 + lz, so local column (2, 5) lands at index 37; each
     * value is the field_16011 of the state at the chosen height, or 0 when that height is below
     * method_31607.
     */
    private static int[] sampleChunkColors(class_3218 level, class_1923 cp) {
        boolean hasCeiling = level.method_8597().comp_643();
        int[] colors = new int[16 * 16];
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = cp.method_8326() + lx;
                int wz = cp.method_8328() + lz;
                int y;
                // When the comp_643 flag is set the height comes from findCeilingSurfaceY,
                // otherwise from method_8624 minus one.
                if (hasCeiling) {
                    y = findCeilingSurfaceY(level, wx, wz);
                } else {
                    y = level.method_8624(class_2902.class_2903.field_13202, wx, wz) - 1;
                }
                // Both height paths signal no result with a value below method_31607, which is
                // stored as 0.
                if (y < level.method_31607()) {
                    colors[lx * 16 + lz] = 0;
                } else {
                    class_2338 pos = new class_2338(wx, y, wz);
                    class_2680 state = level.method_8320(pos);
                    class_3620 mapColor = state.method_26205(level, pos);
                    colors[lx * 16 + lz] = mapColor.field_16011;
                }
            }
        }
        return colors;
    }

    /**
     * Walks down one column in three phases that share y: first the topmost state where
     * method_26215 is false, then the next one below where it is true, then the next where it is
     * false again, which is returned. Example: false from 127 to 120, true from 119 to 70, false
     * at 69 returns 69. If any phase runs past minY, minY - 1 is returned.
     */
    private static int findCeilingSurfaceY(class_3218 level, int wx, int wz) {
        // A single mutable position is reused, and each loop changes only its y.
        class_2338.class_2339 pos = new class_2338.class_2339(wx, level.method_31600(), wz);
        int y = level.method_31600();
        int minY = level.method_31607();
        boolean foundRoofTop = false;
        for (; y >= minY; y--) {
            pos.method_33098(y);
            if (!level.method_8320(pos).method_26215()) { foundRoofTop = true; break; }
        }
        if (!foundRoofTop) return minY - 1;
        boolean foundGap = false;
        for (; y >= minY; y--) {
            pos.method_33098(y);
            if (level.method_8320(pos).method_26215()) { foundGap = true; break; }
        }
        if (!foundGap) return minY - 1;
        for (; y >= minY; y--) {
            pos.method_33098(y);
            if (!level.method_8320(pos).method_26215()) return y;
        }
        return minY - 1;
    }

    /** Сохраняет накопленную карту всех измерений на диск. */
    public static void saveAll(MinecraftServer server) {
        Path radarDir = server.method_27050(class_5218.field_24188).resolve("radar");
        try {
            // If the directory cannot be created, no dimension is saved; a later write failure
            // only skips that one dimension.
            Files.createDirectories(radarDir);
        } catch (IOException e) {
            Radar.LOGGER.warn("Radar: не удалось создать папку для сохранения карты", e);
            return;
        }
        for (Map.Entry<class_5321<class_1937>, DimensionSnapshot> entry : SNAPSHOTS.entrySet()) {
            Path file = radarDir.resolve(dimensionFileName(entry.getKey()));
            Map<Long, int[]> chunks = entry.getValue().snapshotEntries();
            // Each file is gzip over an int count, then for each entry a long key followed by
            // every int of its color array; loadAll reads back exactly 256 ints per entry, so
            // arrays must keep that length to round-trip.
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
                out.writeInt(chunks.size());
                for (Map.Entry<Long, int[]> chunk : chunks.entrySet()) {
                    out.writeLong(chunk.getKey());
                    int[] colors = chunk.getValue();
                    for (int c : colors) out.writeInt(c);
                }
                Radar.LOGGER.info("Radar: сохранена карта {} ({} чанков) в {}", entry.getKey().method_29177(), chunks.size(), file);
            } catch (IOException e) {
                Radar.LOGGER.warn("Radar: не удалось сохранить карту измерения " + entry.getKey().method_29177(), e);
            }
        }
    }

    /** Подгружает ранее сохранённые участки карты с диска для каждого измерения. */
    public static void loadAll(MinecraftServer server) {
        Path radarDir = server.method_27050(class_5218.field_24188).resolve("radar");
        for (class_3218 level : server.method_3738()) {
            class_5321<class_1937> dim = level.method_27983();
            Path file = radarDir.resolve(dimensionFileName(dim));
            // Only dimensions with a loaded level are read, and a missing file leaves that
            // snapshot as it is.
            if (!Files.exists(file)) continue;
            DimensionSnapshot snapshot = getSnapshot(dim);
            int loaded = 0;
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    long key = in.readLong();
                    int[] colors = new int[16 * 16];
                    for (int c = 0; c < colors.length; c++) colors[c] = in.readInt();
                    // Entries go into the snapshot one at a time, so those read before an
                    // IOException stay loaded.
                    snapshot.putRaw(key, colors);
                    loaded++;
                }
                Radar.LOGGER.info("Radar: загружена карта {} ({} чанков) из {}", dim.method_29177(), loaded, file);
            } catch (IOException e) {
                // Повреждённый/устаревший файл — не критично: просто начнём с чистой карты для этого измерения.
                Radar.LOGGER.warn("Radar: не удалось загрузить карту измерения " + dim.method_29177()
                        + " — файл повреждён или в старом формате, начнётся с чистой карты для этого измерения.", e);
            }
        }
    }

    private static String dimensionFileName(class_5321<class_1937> dim) {
        // ключ измерения вида "minecraft:overworld" — недопустимые для имени файла символы заменяем на "_".
        String safe = dim.method_29177().toString().replaceAll("[^a-zA-Z0-9_.-]", "_");
        // For example minecraft:overworld becomes minecraft_overworld.radarmap.
        return safe + ".radarmap";
    }

    private static PlayerSnapshot buildPlayerSnapshot(class_3222 p) {
        // Called for each online player on every scan tick.
        SkinCache.ensureCached(p);
        class_2338 spawn = p.method_51469().method_74854().method_74897();
        // Euclidean distance over two coordinate pairs, measured from the position returned by the
        // method_74897 chain; differences of 30 and 40 give 50.
        double dist = Math.sqrt(Math.pow(p.method_23317() - spawn.method_10263(), 2) + Math.pow(p.method_23321() - spawn.method_10260(), 2));
        String biome;
        try {
            // Uses the key's id string, or "..." when method_40230 gives an empty Optional; any
            // Throwable falls back to the biome.unknown text.
            biome = p.method_51469().method_23753(p.method_24515())
                    .method_40230().map(k -> k.method_29177().toString()).orElse("...");
        } catch (Throwable t) {
            biome = Lang.t("biome.unknown");
        }
        // Статус ресурс-пака с сервера не читается: всегда сообщение о недоступности.
        String rpStatus = Lang.t("info.resourcepack.unavailable");
        return PlayerSnapshot.of(p, dist, biome, rpStatus);
    }
}
