// Stand-in for Mojang's authlib, not the real API: only what Radar reads of a profile.
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

/**
 * A player's identity. properties holds its named properties; "textures" holds Base64 of JSON
 * whose textures.SKIN.url is the skin's address.
 */
public record GameProfile(UUID id, String name, PropertyMap properties) {
}
