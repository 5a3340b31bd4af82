/*
 * Wires the mod into the server lifecycle. On start it loads stored map data, markers and zones,
 * then opens the Swing map window unless the JVM is headless. Each server tick goes to
 * RadarDataService, block breaks go to AntiXrayTracker when the config enables it, and joins and
 * disconnects go to SessionTracker. On stopping it saves the same three stores and disposes of the
 * window. WINDOW is shared between the server thread and the Swing event thread.
 */
package com.zenleza.radar;

import com.zenleza.radar.data.AntiXrayTracker;
import com.zenleza.radar.data.MarkerStore;
import com.zenleza.radar.data.RadarDataService;
import com.zenleza.radar.data.SessionTracker;
import com.zenleza.radar.data.ZoneStore;
import com.zenleza.radar.ui.RadarWindow;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Radar implements ModInitializer {
    public static final String MOD_ID = "radar";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Живое окно карты (AWT). Создаётся когда сервер запущен и не headless.
    public static volatile RadarWindow WINDOW;

    @Override
    public void onInitialize() {
        // Config is loaded once here, before any handler below can run.
        RadarConfig.load();

        // The stores must be loaded before the window is created, so the first frame can show
        // saved data.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Грузим сохранённые данные карты, метки и зоны до открытия окна.
            RadarDataService.loadAll(server);
            MarkerStore.load(server);
            ZoneStore.load(server);

            // With no display, the data still loads and the tick and event handlers still run;
            // only the window is skipped.
            if (GraphicsEnvironment.isHeadless()) {
                LOGGER.warn("Radar: окружение headless (нет доступного дисплея) — окно карты не будет открыто. "
                        + "Запускай сервер на машине с графическим окружением, либо без флага headless.");
                return;
            }
            // The window is built and shown on the Swing event thread, not on the server thread
            // that fires SERVER_STARTED.
            SwingUtilities.invokeLater(() -> {
                WINDOW = new RadarWindow(server);
                WINDOW.setVisible(true);
            });
        });

        ServerTickEvents.END_SERVER_TICK.register(RadarDataService::tick);

        // The config is read on every break rather than captured once.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (RadarConfig.get().antiXrayEnabled) {
                AntiXrayTracker.recordBreak(player.method_5667(), state, RadarConfig.get().antiXrayWindowSize);
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, srv) -> SessionTracker.onJoin(handler.field_14140.method_5667()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, srv) -> SessionTracker.onLeave(handler.field_14140.method_5667()));

        // The three stores are saved before the window is released.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            RadarDataService.saveAll(server);
            MarkerStore.save(server);
            ZoneStore.save(server);
            // The volatile field is read once into a local, so the null check and the queued
            // dispose use the same instance.
            RadarWindow window = WINDOW;
            if (window != null) {
                SwingUtilities.invokeLater(window::dispose);
                WINDOW = null;
            }
        });

        LOGGER.info("Radar инициализирован");
    }

    /**
     * Every id made here has MOD_ID as its first part; for example, id("x") passes "radar" and "x"
     * to class_2960.method_60655.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
