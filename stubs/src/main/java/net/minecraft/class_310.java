// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** The game client: only a mixin target here. */
public class class_310 {
}
