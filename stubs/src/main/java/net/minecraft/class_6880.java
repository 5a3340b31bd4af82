// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.Optional;

/** A registry entry, here a biome, known by its key. */
public record class_6880(class_5321<?> key) {
    public Optional<class_5321<?>> method_40230() {
        return Optional.ofNullable(key);
    }
}
