// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A world; holds the keys of the three dimensions. */
public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of("minecraft", "overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("minecraft", "the_nether");
    public static final class_5321<class_1937> field_25181 = class_5321.of("minecraft", "the_end");
}
