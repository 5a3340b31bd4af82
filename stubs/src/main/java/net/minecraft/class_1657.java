// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** A player. */
public abstract class class_1657 {
    private final GameProfile profile;

    protected class_1657(GameProfile profile) {
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.id();
    }

    public GameProfile method_7334() {
        return profile;
    }
}
