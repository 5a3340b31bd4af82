// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** A dimension type; comp_643 says whether it has a ceiling. */
public record class_2874(boolean comp_643) {
}
