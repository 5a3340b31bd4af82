// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The blocks: the eight valuable ores that Radar names, and those that the stand-in terrain is made of. */
public final class class_2246 {
    private static final Map<String, class_2248> BY_ID = new HashMap<>();

    public static final class_2248 AIR = add("air", 0);
    public static final class_2248 STONE = add("stone", 0x707070);
    public static final class_2248 GRASS_BLOCK = add("grass_block", 0x7FB238);
    public static final class_2248 SAND = add("sand", 0xF7E9A3);
    public static final class_2248 WATER = add("water", 0x4040FF);
    public static final class_2248 BEDROCK = add("bedrock", 0x575757);
    public static final class_2248 NETHERRACK = add("netherrack", 0x700200);
    public static final class_2248 END_STONE = add("end_stone", 0xDBD3A0);
    public static final class_2248 field_10442 = add("diamond_ore", 0x707070);
    public static final class_2248 field_29029 = add("deepslate_diamond_ore", 0x646464);
    public static final class_2248 field_22109 = add("ancient_debris", 0x191919);
    public static final class_2248 field_10013 = add("emerald_ore", 0x707070);
    public static final class_2248 field_29220 = add("deepslate_emerald_ore", 0x646464);
    public static final class_2248 field_10571 = add("gold_ore", 0x707070);
    public static final class_2248 field_29026 = add("deepslate_gold_ore", 0x646464);
    public static final class_2248 field_23077 = add("nether_gold_ore", 0x700200);

    private class_2246() {}

    private static class_2248 add(String id, int rgb) {
        class_2248 block = new class_2248(id, rgb);
        BY_ID.put(id, block);
        return block;
    }

    /** The block with this id, or null. */
    public static class_2248 byId(String id) {
        return BY_ID.get(id);
    }
}
