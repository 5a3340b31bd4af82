// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

/**
 * The command manager: runs the console's commands and those that the mod sends, on the server
 * thread, and prints what each did or a one-line error.
 */
public final class class_2170 {
    private final MinecraftServer server;

    public class_2170(MinecraftServer server) {
        this.server = server;
    }

    /**
     * In this stub the command is split on whitespace and matched against a fixed set of words,
     * and the result or a one-line error is printed to standard output; the game's command manager
     * instead parses commands with Brigadier and sends feedback and errors to the command source.
     */
    public void method_44252(class_2168 source, String command) {
        String[] a = command.trim().split("\\s+");
        try {
            System.out.println(run(source, a));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("Error: " + (e instanceof IndexOutOfBoundsException ? "missing argument in: " + command : e.getMessage()));
        }
    }

    private String run(class_2168 source, String[] a) {
        switch (a[0]) {
            // join, leave and break are not game commands: in this stub they add or remove a
            // player and fire the Fabric join, disconnect and block-break listeners directly, and
            // break changes no block in the world.
            case "join": {
                if (server.method_3760().method_14566(a[1]) != null) throw new IllegalArgumentException(a[1] + " is already online");
                PropertyMap properties = new PropertyMap(a.length > 2 ? List.of(new Property("textures", textures(Path.of(a[2])))) : List.of());
                UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + a[1]).getBytes(StandardCharsets.UTF_8));
                class_3218 world = server.world("overworld");
                class_2338 spawn = world.method_74854().method_74897();
                class_3222 player = new class_3222(new GameProfile(id, a[1], properties), world,
                        spawn.method_10263() + 0.5, spawn.y, spawn.method_10260() + 0.5);
                server.method_3760().method_14571().add(player);
                ServerPlayConnectionEvents.JOIN.fire(l -> l.onJoin(player.field_13987, null, server));
                return a[1] + " joined the game";
            }
            case "leave": {
                class_3222 player = player(a[1]);
                ServerPlayConnectionEvents.DISCONNECT.fire(l -> l.accept(player.field_13987, server));
                server.method_3760().method_14571().remove(player);
                return a[1] + " left the game";
            }
            case "tp": {
                class_3222 player = player(a[1]);
                class_3218 world = server.world(a[2]);
                if (world == null) throw new IllegalArgumentException("Unknown world: " + a[2]);
                player.teleport(world, Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
                return "Teleported " + a[1] + " to " + a[2] + " " + a[3] + " " + a[4] + " " + a[5];
            }
            case "give": {
                class_3222 player = player(a[1]);
                int count = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                String item = displayName(a[2]);
                if (!player.method_31548().add(new class_1799(item, count))) {
                    throw new IllegalArgumentException(a[1] + "'s inventory is full");
                }
                return "Gave " + count + " [" + item + "] to " + a[1];
            }
            case "equip": {
                class_3222 player = player(a[1]);
                player.equip(armorSlot(a[2]), new class_1799(displayName(a[3]), 1));
                return "Equipped " + a[1] + "'s " + a[2] + " with [" + displayName(a[3]) + "]";
            }
            case "break": {
                class_3222 player = player(a[1]);
                class_2248 block = class_2246.byId(a[2]);
                if (block == null) throw new IllegalArgumentException("Unknown block: " + a[2]);
                class_2338 pos = player.method_24515();
                PlayerBlockBreakEvents.AFTER.fire(l -> l.afterBlockBreak(player.method_51469(), player, pos, block.defaultState(), null));
                return a[1] + " broke " + a[2] + " at " + pos;
            }
            case "gamemode": {
                class_1934 mode = class_1934.valueOf(a[1].toUpperCase(Locale.ROOT));
                player(a[2]).field_13974.setGameMode(mode);
                return "[" + source.name() + "] Set " + a[2] + "'s game mode to " + mode.method_8381();
            }
            case "spectate": {
                if (source.player() == null) throw new IllegalArgumentException("spectate needs a player to run it");
                source.player().setCamera(player(a[1]));
                return "[" + source.name() + "] Now spectating " + a[1];
            }
            default:
                throw new IllegalArgumentException("Unknown command: " + a[0]);
        }
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) throw new IllegalArgumentException("Unknown player: " + name);
        return player;
    }

    private static class_1304 armorSlot(String name) {
        switch (name) {
            case "head": return class_1304.field_6169;
            case "chest": return class_1304.field_6174;
            case "legs": return class_1304.field_6172;
            case "feet": return class_1304.field_6166;
            default: throw new IllegalArgumentException("Unknown slot: " + name);
        }
    }

    /** diamond_sword gives Diamond Sword. */
    private static String displayName(String item) {
        StringBuilder name = new StringBuilder();
        for (String word : item.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** The profile's textures property for a skin file: Base64 of JSON with the file's URL. */
    private static String textures(Path skin) {
        if (!Files.isRegularFile(skin)) throw new IllegalArgumentException("No such skin file: " + skin);
        JsonObject url = new JsonObject();
        url.addProperty("url", skin.toAbsolutePath().toUri().toString());
        JsonObject textures = new JsonObject();
        textures.add("SKIN", url);
        JsonObject value = new JsonObject();
        value.add("textures", textures);
        return Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }
}
