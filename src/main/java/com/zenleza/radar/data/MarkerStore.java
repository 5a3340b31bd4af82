/*
 * Holds the map markers in a static list, each with a dimension string, x, z and a label. The list
 * is filled by load, which also remembers the server. After that, every add or remove rewrites the
 * whole JSON file. save can also be called directly, for example on shutdown.
 */
package com.zenleza.radar.data;

import com.zenleza.radar.Radar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1937;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Хранилище пользовательских меток на карте (точки с текстовой подписью).
 * Метки сохраняются в JSON-файл radar/markers.json в папке мира и переживают рестарт.
 */
public final class MarkerStore {

    public record Marker(String dimension, double x, double z, String label) {
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<List<Marker>>() {}.getType();

    /**
     * Copy-on-write lets callers iterate all() while add and remove run, without errors.
     */
    private static final List<Marker> MARKERS = new CopyOnWriteArrayList<>();
    /**
     * Until load runs, add and remove change only the in-memory list.
     */
    private static volatile MinecraftServer serverRef;

    private MarkerStore() {}

    public static List<Marker> all() {
        return MARKERS;
    }

    /**
     * The dimension is stored as the string form of the key's method_29177 value.
     */
    public static void add(class_5321<class_1937> dim, double x, double z, String label) {
        MARKERS.add(new Marker(dim.method_29177().toString(), x, z, label));
        saveIfPossible();
    }

    /**
     * Record equality is used, so this removes the first marker equal in all four fields.
     */
    public static void remove(Marker marker) {
        MARKERS.remove(marker);
        saveIfPossible();
    }

    /**
     * The list is cleared first. A missing file, an empty file that parses to null, or a read or
     * parse failure all leave the list empty.
     */
    public static void load(MinecraftServer server) {
        serverRef = server;
        MARKERS.clear();
        Path file = markersFile(server);
        if (!Files.exists(file)) return;
        try {
            List<Marker> loaded = GSON.fromJson(Files.readString(file), LIST_TYPE);
            if (loaded != null) MARKERS.addAll(loaded);
        } catch (IOException | RuntimeException e) {
            Radar.LOGGER.warn("Radar: не удалось загрузить markers.json — начнётся с пустого списка", e);
        }
    }

    public static void save(MinecraftServer server) {
        Path file = markersFile(server);
        try {
            Files.createDirectories(file.getParent());
            // Each save rewrites the entire list as pretty-printed JSON.
            Files.writeString(file, GSON.toJson(MARKERS));
        } catch (IOException e) {
            Radar.LOGGER.warn("Radar: не удалось сохранить markers.json", e);
        }
    }

    private static void saveIfPossible() {
        MinecraftServer server = serverRef;
        if (server != null) save(server);
    }

    /**
     * The file is radar/markers.json under the directory returned for class_5218.field_24188.
     */
    private static Path markersFile(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("radar").resolve("markers.json");
    }
}
