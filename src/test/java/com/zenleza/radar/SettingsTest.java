/*
 * Checks that RadarConfig survives a save and load, that an unreadable file falls back to the
 * defaults and is rewritten, and that Lang.t reads the language in force on each call.
 */
package com.zenleza.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The settings file and the language lookup. */
class SettingsTest {
    @AfterEach
    void reset() throws Exception {
        // Every test here changes the shared current settings, so the defaults are restored from a
        // fresh file afterwards.
        Host.defaults();
    }

    @Test
    void aSavedChangeSurvivesAReloadAndABrokenFileGivesTheDefaults() throws Exception {
        Host.defaults();
        RadarConfig.get().viewerName = "Steve";
        RadarConfig.get().chunksPerTick = 3;
        RadarConfig.save();
        RadarConfig.load();
        assertEquals("Steve", RadarConfig.get().viewerName);
        assertEquals(3, RadarConfig.get().chunksPerTick);

        // Gson fails on this text, so load keeps a new default object and its save rewrites the
        // file, which the last assert parses again.
        Files.writeString(Path.of("config", "radar.json"), "{ broken");
        RadarConfig.load();
        assertEquals("", RadarConfig.get().viewerName);
        assertEquals(16, RadarConfig.get().chunksPerTick);
        assertEquals("", new com.google.gson.Gson().fromJson(Files.readString(Path.of("config", "radar.json")), RadarConfig.class).viewerName);
    }

    @Test
    void langUsesTheLanguageInForceThenRussianThenTheKey() {
        RadarConfig.get().language = "uk";
        assertEquals("Енд", Lang.t("tab.end"));
        // "xx" has no table, so the Russian text is used; an unknown key comes back unchanged.
        RadarConfig.get().language = "xx";
        assertEquals("Край", Lang.t("tab.end"));
        assertEquals("no.such.key", Lang.t("no.such.key"));
        RadarConfig.get().language = "en";
        assertEquals("Following: Bob (middle-click again to stop)", Lang.t("map.following", "Bob"));
    }
}
