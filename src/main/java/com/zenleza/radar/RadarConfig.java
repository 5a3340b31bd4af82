package com.zenleza.radar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Настройки мода в config/radar.json (папка сервера). Окно меняет их из потока Swing, сервер
 * читает в своём тике, поэтому ссылка на действующие настройки volatile.
 */
public final class RadarConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Path.of("config", "radar.json");

    private static volatile RadarConfig current = new RadarConfig();

    /** One of Lang.CODES. */
    public String language = "ru";
    /** "dark" or "light". */
    public String theme = "dark";
    /** Plain RGB, no alpha. */
    public int accentColor = 0x3366CC;
    /** Who spectates on a click; blank means no viewer, and no command is sent. */
    public String viewerName = "";
    public boolean antiXrayEnabled = true;
    /** How many recent breaks a player's share of valuable ores is taken over. */
    public int antiXrayWindowSize = 40;
    /** The share of valuable ores that flags a player in the table. */
    public double antiXraySuspicionThreshold = 0.25;
    /** Ticks between scans of the players. */
    public int updateIntervalTicks = 20;
    /** Chunks around each player, in chunks, queued on every scan. */
    public int chunkScanRadius = 4;
    /** The most chunks coloured in one tick, per dimension. */
    public int chunksPerTick = 16;

    /** The settings in force; the defaults before load(). */
    public static RadarConfig get() {
        return current;
    }

    /** Reads the file (a missing or broken one keeps the defaults), then writes it back whole. */
    public static void load() {
        RadarConfig loaded = null;
        if (Files.exists(FILE)) {
            try {
                loaded = GSON.fromJson(Files.readString(FILE), RadarConfig.class);
            } catch (IOException | RuntimeException e) {
                Radar.LOGGER.warn("Radar: не удалось загрузить radar.json — используются настройки по умолчанию", e);
            }
        }
        // Gson returns null for empty input.
        current = loaded != null ? loaded : new RadarConfig();
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(current));
        } catch (IOException e) {
            Radar.LOGGER.warn("Radar: не удалось сохранить radar.json", e);
        }
    }
}
