package com.zenleza.radar.data;

import com.zenleza.radar.Lang;
import com.zenleza.radar.Radar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Хранилище зон мониторинга. Зоны сохраняются в zones.json; при каждом
 * скане проверяется вход и выход игроков из всех зон.
 */
public final class ZoneStore {

    /** Одна зона: круг на плоскости XZ в измерении. */
    public record Zone(String dimension, double x, double z, double radius, String label) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<List<Zone>>() {}.getType();

    /**
     * Copy-on-write list: checkCrossings iterates over a snapshot, so add or remove during a scan
     * does not throw ConcurrentModificationException.
     */
    private static final List<Zone> ZONES = new CopyOnWriteArrayList<>();

    /** Был ли игрок внутри зоны при прошлой проверке (ключ: запись зоны|игрок). */
    private static final Map<String, Boolean> INSIDE_STATE = new ConcurrentHashMap<>();

    /** Лента последних событий пересечения зон (новые сверху). */
    private static final Deque<String> EVENTS = new ArrayDeque<>();
    /**
     * EVENTS is a plain ArrayDeque. It is touched only inside the synchronized recordEvent and
     * recentEvents.
     */
    private static final int MAX_EVENTS = 50;

    /** Сервер, чтобы сохранять после изменений. null, пока не вызван load. */
    private static volatile MinecraftServer serverRef;

    private ZoneStore() {}

    public static List<Zone> all() {
        // Returns the live list, not a copy.
        return ZONES;
    }

    /** Добавляет зону и сохраняет список. */
    public static void add(class_5321<class_1937> dim, double x, double z, double radius, String label) {
        ZONES.add(new Zone(dim.method_29177().toString(), x, z, radius, label));
        saveIfPossible();
    }

    /** Удаляет зону по точному совпадению записи. */
    public static void remove(Zone zone) {
        // Record equality requires all five fields to match. Only the first equal entry is
        // removed.
        ZONES.remove(zone);
        saveIfPossible();
    }

    /** Последнее событие пересечения зоны. */
    private static volatile String lastEvent = null;

    public static String lastEvent() {
        return lastEvent;
    }

    /** Наблюдаемые события с момента старта, новые сверху. Безопасно для чтения со всех потоков. */
    public static synchronized List<String> recentEvents() {
        return new ArrayList<>(EVENTS);
    }

    /**
     * Вызывается на каждом скане в серверном тике. Если игрок вошёл в зону или
     * вышел из неё, пишет событие в ленту и в lastEvent.
     */
    public static void checkCrossings(List<PlayerSnapshot> players) {
        if (ZONES.isEmpty()) return;
        for (PlayerSnapshot p : players) {
            String dimId = p.dimension().method_29177().toString();
            for (Zone zone : ZONES) {
                if (!zone.dimension().equals(dimId)) continue;

                String key = zone + "|" + p.uuid();
                double dx = p.x() - zone.x();
                double dz = p.z() - zone.z();
                // The boundary counts as inside. A zone of radius 10 at (0, 0) contains a player
                // at (6, 8).
                boolean nowInside = Math.hypot(dx, dz) <= zone.radius();

                // put returns the previous state, or null on the first sighting of this key.
                Boolean was = INSIDE_STATE.put(key, nowInside);
                // Событие только при переходе: первое наблюдение не считается входом (игрок мог уже находиться в зоне).
                if (was != null && was != nowInside) {
                    // Truncated to whole seconds. LocalTime.toString drops zero seconds, giving
                    // "14:03" rather than "14:03:00".
                    String time = LocalTime.now().withNano(0).toString();
                    String msg = (nowInside
                            ? Lang.t("zone.event.enter", p.name(), zone.label())
                            : Lang.t("zone.event.leave", p.name(), zone.label()))
                            + " (" + time + ")";
                    recordEvent(msg);
                }
            }
        }
    }

    private static synchronized void recordEvent(String msg) {
        lastEvent = msg;
        EVENTS.addFirst(msg);
        while (EVENTS.size() > MAX_EVENTS) EVENTS.removeLast();
    }

    /** Загружает зоны с диска и запоминает сервер для последующих сохранений. */
    public static void load(MinecraftServer server) {
        // Set before the file check, so zones added after load are saved even if no file existed
        // yet.
        serverRef = server;
        // Cleared first, so a parse failure leaves an empty list rather than stale zones.
        ZONES.clear();
        Path file = zonesFile(server);
        if (!Files.exists(file)) return;
        try {
            List<Zone> loaded = GSON.fromJson(Files.readString(file), LIST_TYPE);
            // Gson returns null for empty input; that case leaves the list empty.
            if (loaded != null) ZONES.addAll(loaded);
        } catch (IOException | RuntimeException e) {
            Radar.LOGGER.warn("Radar: не удалось загрузить zones.json — начнётся с пустого списка", e);
        }
    }

    /** Сохраняет все зоны на диск. */
    public static void save(MinecraftServer server) {
        Path file = zonesFile(server);
        try {
            Files.createDirectories(file.getParent());
            // Overwrites the whole file with the current list.
            Files.writeString(file, GSON.toJson(ZONES));
        } catch (IOException e) {
            Radar.LOGGER.warn("Radar: не удалось сохранить zones.json", e);
        }
    }

    /** Сохраняет зоны, если сервер уже известен. */
    private static void saveIfPossible() {
        MinecraftServer server = serverRef;
        if (server != null) save(server);
    }

    private static Path zonesFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("radar").resolve("zones.json");
    }
}
