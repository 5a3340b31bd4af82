/*
 * Builds a record from a server player's current state: UUID, name, position, dimension, health,
 * food, game mode and ping. Inventory and armor are captured as text lists. Distance from spawn,
 * biome name and resource pack status are not computed here; the caller supplies them.
 */
package com.zenleza.radar.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

public record PlayerSnapshot(
        UUID uuid,
        String name,
        double x,
        double y,
        double z,
        class_5321<class_1937> dimension,
        double distanceFromSpawn,
        float health,
        float maxHealth,
        int food,
        String gameMode,
        int ping,
        String biomeName,
        List<String> inventory,
        List<String> armor,
        String resourcePackStatus
) {
    public static PlayerSnapshot of(class_3222 player, double distanceFromSpawn, String biomeName, String resourcePackStatus) {
        List<String> inv = new ArrayList<>();
        class_1661 inventory = player.method_31548();
        // Each slot up to method_5439 is checked, and non-empty stacks become "name xcount". For
        // example, 16 of an item named Torch gives "Torch x16". Empty slots are skipped, so list
        // positions do not match slot numbers.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                inv.add(stack.method_7964().getString() + " x" + stack.method_7947());
            }
        }
        List<String> armor = new ArrayList<>();
        // Four slots are checked in a fixed order. Each one always adds exactly one entry, "-"
        // when empty, so the armor list always has four entries in the same positions.
        class_1304[] armorSlots = new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        for (class_1304 slot : armorSlots) {
            class_1799 stack = player.method_6118(slot);
            armor.add(stack.method_7960() ? "-" : stack.method_7964().getString());
        }
        String gameModeName;
        // Any Throwable while reading the mode name gives "?", so the snapshot is still built.
        try {
            gameModeName = player.field_13974.method_14257().method_8381();
        } catch (Throwable t) {
            gameModeName = "?";
        }
        // The record holds the ArrayLists built above, not copies of them.
        return new PlayerSnapshot(
                player.method_5667(),
                player.method_7334().name(),
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                player.method_51469().method_27983(),
                distanceFromSpawn,
                player.method_6032(),
                player.method_6063(),
                player.method_7344().method_7586(),
                gameModeName,
                player.field_13987.method_52405(),
                biomeName,
                inv,
                armor,
                resourcePackStatus
        );
    }
}
