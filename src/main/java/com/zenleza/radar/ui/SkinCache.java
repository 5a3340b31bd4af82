package com.zenleza.radar.ui;

import com.zenleza.radar.Radar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.class_3222;

/**
 * Головы игроков (лицо скина со слоем шляпы) для псевдо-3D режима карты. Скин грузится вне
 * серверного потока; каждый игрок запрашивается один раз, и неудача не повторяется.
 */
public final class SkinCache {
    private static final Map<UUID, BufferedImage> HEADS = new ConcurrentHashMap<>();
    /** Players whose head is cached, being fetched, or can't be had. */
    private static final Set<UUID> REQUESTED = ConcurrentHashMap.newKeySet();
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Radar skin loader");
        thread.setDaemon(true);
        return thread;
    });

    private SkinCache() {}

    /** Called on the server thread for every player on each scan; never waits on I/O. */
    public static void ensureCached(class_3222 player) {
        UUID id = player.method_5667();
        if (!REQUESTED.add(id)) return;
        // An offline-mode profile has no textures: the player keeps the flat dot.
        String textures = player.method_7334().properties().get("textures").stream()
                .findFirst().map(Property::value).orElse(null);
        if (textures == null) return;
        String name = player.method_7334().name();
        LOADER.execute(() -> {
            try {
                JsonObject json = JsonParser.parseString(
                        new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8)).getAsJsonObject();
                String url = json.getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
                BufferedImage skin = ImageIO.read(new URL(url));
                if (skin == null) throw new IllegalArgumentException("not an image: " + url);
                // The face is the 8x8 square at (8, 8); the hat layer at (40, 8) is drawn over it.
                BufferedImage head = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = head.createGraphics();
                g.drawImage(skin.getSubimage(8, 8, 8, 8), 0, 0, null);
                g.drawImage(skin.getSubimage(40, 8, 8, 8), 0, 0, null);
                g.dispose();
                HEADS.put(id, head);
            } catch (Exception e) {
                Radar.LOGGER.warn("Radar: не удалось загрузить скин игрока " + name, e);
            }
        });
    }

    /** The cached head, or null. */
    public static BufferedImage getCached(UUID id) {
        return HEADS.get(id);
    }
}
