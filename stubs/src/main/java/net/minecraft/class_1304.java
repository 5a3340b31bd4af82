// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

/** The armor slots: head, chest, legs, feet. */
public enum class_1304 {
    field_6169,
    field_6174,
    field_6172,
    field_6166
}
