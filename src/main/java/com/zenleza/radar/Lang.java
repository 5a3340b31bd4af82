/*
 * Supplies the radar's UI text in three languages from static maps that are filled once when the
 * class loads, and resolves each key against the language set in the config. Every lookup goes
 * through t. It picks the map for the current language code, falls back to the Russian map when
 * the code or the key is unknown, and returns the key itself as a last resort. The varargs
 * overload passes that result to String.format. CODES pairs each language code with a display
 * name, and DATA is written only during static initialization.
 */
package com.zenleza.radar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Minimal in-mod i18n: flat key → localized string maps. Adding a new UI string
 * just means adding a key to all three maps below. Active language is read
 * fresh from {@link RadarConfig#get()} on every {@link #t} call, so a language
 * change takes effect on the next lookup.
 */
public final class Lang {
    /**
     * Private constructor, because the class holds only static members and is never instantiated.
     */
    private Lang() {}

    /**
     * A LinkedHashMap keeps insertion order, so anything iterating it sees ru, en, uk in that
     * order. Its keys are the codes t looks up in DATA, so a code added here without a matching
     * DATA entry would quietly show Russian text.
     */
    public static final Map<String, String> CODES = new LinkedHashMap<>();
    static {
        CODES.put("ru", "Русский");
        CODES.put("en", "English");
        CODES.put("uk", "Українська");
    }

    /**
     * Maps a language code to its key-to-text table. HashMap is enough because entries are only
     * fetched by key, never iterated in order.
     */
    private static final Map<String, Map<String, String>> DATA = new HashMap<>();

    static {
        // The Russian table is the fallback for both an unknown language code and a key missing
        // from another language, so it must contain every key any caller uses.
        Map<String, String> ru = new HashMap<>();
        ru.put("tab.overworld", "Верхний мир");
        ru.put("tab.nether", "Незер");
        ru.put("tab.end", "Край");
        ru.put("table.player", "Игрок");
        ru.put("table.world", "Мир");
        ru.put("table.x", "X");
        ru.put("table.y", "Y");
        ru.put("table.z", "Z");
        ru.put("table.distance", "От спавна");
        ru.put("viewer.label", "Ник наблюдателя (кого телепортировать в спектейт по клику):");
        ru.put("viewer.hint", "Клик по игроку — спектейт + окно инфо. Двойной клик в таблице — только окно инфо.");
        ru.put("settings.language", "Язык:");
        ru.put("settings.theme", "Тема:");
        ru.put("settings.accent", "Цвет акцента");
        ru.put("theme.dark", "Тёмная");
        ru.put("theme.light", "Светлая");
        ru.put("info.title.prefix", "Игрок:");
        ru.put("info.offline", "Игрок оффлайн или не найден:");
        ru.put("info.name", "Ник:");
        ru.put("info.world", "Мир:");
        ru.put("info.coords", "Координаты:");
        ru.put("info.distance", "От спавна:");
        ru.put("info.distance.unit", "блоков");
        ru.put("info.health", "Здоровье:");
        ru.put("info.food", "Голод:");
        ru.put("info.gamemode", "Режим игры:");
        ru.put("info.ping", "Пинг:");
        ru.put("info.ping.unit", "мс");
        ru.put("info.session", "Сессия:");
        ru.put("info.biome", "Биом:");
        ru.put("biome.unknown", "неизвестно");
        ru.put("info.resourcepack", "Ресурспак:");
        ru.put("info.resourcepack.unavailable",
                "недоступно от ванильного протокола (нужен клиентский спутник-мод)");
        ru.put("info.inventoryHeader", " Инвентарь / броня:");
        ru.put("info.armorHeader", "— Броня —");
        ru.put("info.inventoryLabel", "— Инвентарь —");
        ru.put("info.empty", "(пусто)");
        // The %d takes an integer chunk count and %.1f a floating zoom, so it must be rendered
        // through the varargs t. For example, t("map.stats", 42, 1.5) gives a count of 42 and a
        // zoom of 1.5 with one decimal place.
        ru.put("map.stats", "Известно чанков: %d   Масштаб: %.1fx");
        ru.put("table.xray", "X-ray?");
        ru.put("dim.overworld", "Верхний мир");
        ru.put("dim.nether", "Незер");
        ru.put("dim.end", "Край");
        ru.put("marker.addPrompt", "Введите текст маркера:");
        // The single %s is filled with the marker's label when the text goes through the varargs
        // t.
        ru.put("marker.deleteConfirm", "Удалить маркер \"%s\"?");
        ru.put("marker.deleteTitle", "Удаление маркера");
        ru.put("zone.labelPrompt", "Введите название зоны:");
        ru.put("zone.radiusPrompt", "Введите радиус зоны (в блоках):");
        ru.put("zone.deleteConfirm", "Удалить зону \"%s\"?");
        ru.put("zone.deleteTitle", "Удаление зоны");
        // Placeholders are filled positionally, so the first argument fills the first %s (the
        // player) and the second fills the quoted zone name. The enter and leave templates in
        // every language keep this same order.
        ru.put("zone.event.enter", "%s зашёл в зону \"%s\"");
        ru.put("zone.event.leave", "%s вышел из зоны \"%s\"");
        ru.put("map.hint", "ПКМ — маркер, Shift+ПКМ — зона, СКМ по игроку — слежение камерой");
        ru.put("map.following", "Слежение: %s (СКМ ещё раз — отключить)");
        ru.put("table.search", "Поиск игрока:");
        ru.put("settings.zoneLog", "Журнал зон");
        ru.put("zoneLog.title", "Журнал входов/выходов из зон");
        ru.put("zoneLog.empty", "Событий пока нет");
        ru.put("settings.screenshot", "Скриншот карты");
        ru.put("screenshot.dialogTitle", "Сохранить скриншот карты");
        ru.put("screenshot.error", "Не удалось сохранить скриншот:");
        DATA.put("ru", ru);

        // English table, which mirrors the Russian keys one for one.
        Map<String, String> en = new HashMap<>();
        en.put("tab.overworld", "Overworld");
        en.put("tab.nether", "Nether");
        en.put("tab.end", "End");
        en.put("table.player", "Player");
        en.put("table.world", "World");
        en.put("table.x", "X");
        en.put("table.y", "Y");
        en.put("table.z", "Z");
        en.put("table.distance", "From spawn");
        en.put("viewer.label", "Viewer nickname (who gets teleported to spectate on click):");
        en.put("viewer.hint", "Click a player — spectate + info window. Double-click in table — info window only.");
        en.put("settings.language", "Language:");
        en.put("settings.theme", "Theme:");
        en.put("settings.accent", "Accent color");
        en.put("theme.dark", "Dark");
        en.put("theme.light", "Light");
        en.put("info.title.prefix", "Player:");
        en.put("info.offline", "Player offline or not found:");
        en.put("info.name", "Name:");
        en.put("info.world", "World:");
        en.put("info.coords", "Coordinates:");
        en.put("info.distance", "From spawn:");
        en.put("info.distance.unit", "blocks");
        en.put("info.health", "Health:");
        en.put("info.food", "Food:");
        en.put("info.gamemode", "Game mode:");
        en.put("info.ping", "Ping:");
        en.put("info.ping.unit", "ms");
        en.put("info.session", "Session:");
        en.put("info.biome", "Biome:");
        en.put("biome.unknown", "unknown");
        en.put("info.resourcepack", "Resource pack:");
        en.put("info.resourcepack.unavailable",
                "unavailable via vanilla protocol (needs a companion client mod)");
        en.put("info.inventoryHeader", " Inventory / armor:");
        en.put("info.armorHeader", "— Armor —");
        en.put("info.inventoryLabel", "— Inventory —");
        en.put("info.empty", "(empty)");
        en.put("map.stats", "Known chunks: %d   Zoom: %.1fx");
        en.put("table.xray", "X-ray?");
        en.put("dim.overworld", "Overworld");
        en.put("dim.nether", "Nether");
        en.put("dim.end", "End");
        en.put("marker.addPrompt", "Enter marker label:");
        en.put("marker.deleteConfirm", "Delete marker \"%s\"?");
        en.put("marker.deleteTitle", "Delete marker");
        en.put("zone.labelPrompt", "Enter zone label:");
        en.put("zone.radiusPrompt", "Enter zone radius (in blocks):");
        en.put("zone.deleteConfirm", "Delete zone \"%s\"?");
        en.put("zone.deleteTitle", "Delete zone");
        en.put("zone.event.enter", "%s entered zone \"%s\"");
        en.put("zone.event.leave", "%s left zone \"%s\"");
        en.put("map.hint", "Right-click — marker, Shift+right-click — zone, middle-click a player — follow camera");
        en.put("map.following", "Following: %s (middle-click again to stop)");
        en.put("table.search", "Search player:");
        en.put("settings.zoneLog", "Zone log");
        en.put("zoneLog.title", "Zone enter/exit log");
        en.put("zoneLog.empty", "No events yet");
        en.put("settings.screenshot", "Map screenshot");
        en.put("screenshot.dialogTitle", "Save map screenshot");
        en.put("screenshot.error", "Failed to save screenshot:");
        DATA.put("en", en);

        // Ukrainian table, also keyed identically to the Russian one.
        Map<String, String> uk = new HashMap<>();
        uk.put("tab.overworld", "Верхній світ");
        uk.put("tab.nether", "Незер");
        uk.put("tab.end", "Енд");
        uk.put("table.player", "Гравець");
        uk.put("table.world", "Світ");
        uk.put("table.x", "X");
        uk.put("table.y", "Y");
        uk.put("table.z", "Z");
        uk.put("table.distance", "Від спавну");
        uk.put("viewer.label", "Нік спостерігача (кого телепортувати в спектейт по кліку):");
        uk.put("viewer.hint", "Клік по гравцю — спектейт + вікно інфо. Подвійний клік у таблиці — лише вікно інфо.");
        uk.put("settings.language", "Мова:");
        uk.put("settings.theme", "Тема:");
        uk.put("settings.accent", "Колір акценту");
        uk.put("theme.dark", "Темна");
        uk.put("theme.light", "Світла");
        uk.put("info.title.prefix", "Гравець:");
        uk.put("info.offline", "Гравець офлайн або не знайдений:");
        uk.put("info.name", "Нік:");
        uk.put("info.world", "Світ:");
        uk.put("info.coords", "Координати:");
        uk.put("info.distance", "Від спавну:");
        uk.put("info.distance.unit", "блоків");
        uk.put("info.health", "Здоров'я:");
        uk.put("info.food", "Голод:");
        uk.put("info.gamemode", "Режим гри:");
        uk.put("info.ping", "Пінг:");
        uk.put("info.ping.unit", "мс");
        uk.put("info.session", "Сесія:");
        uk.put("info.biome", "Біом:");
        uk.put("biome.unknown", "невідомо");
        uk.put("info.resourcepack", "Ресурспак:");
        uk.put("info.resourcepack.unavailable",
                "недоступно від ванільного протоколу (потрібен клієнтський супутник-мод)");
        uk.put("info.inventoryHeader", " Інвентар / броня:");
        uk.put("info.armorHeader", "— Броня —");
        uk.put("info.inventoryLabel", "— Інвентар —");
        uk.put("info.empty", "(порожньо)");
        uk.put("map.stats", "Відомо чанків: %d   Масштаб: %.1fx");
        uk.put("table.xray", "X-ray?");
        uk.put("dim.overworld", "Верхній світ");
        uk.put("dim.nether", "Незер");
        uk.put("dim.end", "Енд");
        uk.put("marker.addPrompt", "Введіть текст мітки:");
        uk.put("marker.deleteConfirm", "Видалити мітку \"%s\"?");
        uk.put("marker.deleteTitle", "Видалення мітки");
        uk.put("zone.labelPrompt", "Введіть назву зони:");
        uk.put("zone.radiusPrompt", "Введіть радіус зони (у блоках):");
        uk.put("zone.deleteConfirm", "Видалити зону \"%s\"?");
        uk.put("zone.deleteTitle", "Видалення зони");
        uk.put("zone.event.enter", "%s зайшов у зону \"%s\"");
        uk.put("zone.event.leave", "%s вийшов із зони \"%s\"");
        uk.put("map.hint", "ПКМ — мітка, Shift+ПКМ — зона, СКМ по гравцю — стеження камерою");
        uk.put("map.following", "Стеження: %s (СКМ ще раз — вимкнути)");
        uk.put("table.search", "Пошук гравця:");
        uk.put("settings.zoneLog", "Журнал зон");
        uk.put("zoneLog.title", "Журнал входів/виходів із зон");
        uk.put("zoneLog.empty", "Подій ще немає");
        uk.put("settings.screenshot", "Скріншот карти");
        uk.put("screenshot.dialogTitle", "Зберегти скріншот карти");
        uk.put("screenshot.error", "Не вдалося зберегти скріншот:");
        DATA.put("uk", uk);
    }

    /**
     * The config is read on each call, so the result depends on the language at that moment. For
     * example, a code of "de" has no table and resolves against Russian. A key absent from every
     * table, such as "foo", comes back unchanged as "foo".
     */
    public static String t(String key) {
        String lang = RadarConfig.get().language;
        // A null or unrecognized language code has no entry in DATA, so getOrDefault returns the
        // Russian map instead of null. DATA.get("ru") is evaluated before the call whether or not
        // it is needed.
        Map<String, String> map = DATA.getOrDefault(lang, DATA.get("ru"));
        // A missing key gives null here rather than an exception, which sends the lookup on to the
        // Russian fallback below.
        String v = map.get(key);
        // The first non-null hit in the active language wins, so the Russian table is only
        // consulted when this language lacks the key.
        if (v != null) return v;
        // Fallback to Russian if a key is ever missing from another language.
        return DATA.get("ru").getOrDefault(key, key);
    }

    /**
     * A call with only a key binds to the single-argument overload, so plain lookups are never run
     * through the formatter. Only callers that pass arguments reach this path.
     */
    public static String t(String key, Object... args) {
        // String.format uses the JVM default locale, so the decimal separator in %.1f follows that
        // locale rather than the chosen UI language. Too few arguments for the placeholders throws
        // an IllegalFormatException, while extra arguments are ignored. If the key is missing
        // everywhere, the key string itself becomes the format.
        return String.format(t(key), args);
    }
}
