// Stand-in for Mojang's authlib, not the real API: only what Radar reads of a profile.
package com.mojang.authlib;

import java.util.Map;
import java.util.UUID;

/**
 * A player's identity. properties maps a property name to its value; "textures" holds Base64 of
 * JSON whose textures.SKIN.url is the skin's address.
 */
public record GameProfile(UUID id, String name, Map<String, String> properties) {
}
