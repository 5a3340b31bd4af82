// Stand-in for Mojang's authlib, not the real API: only what Radar reads of a profile.
package com.mojang.authlib.properties;

/** One named property of a profile; value is its text (Base64 for "textures"). */
public record Property(String name, String value) {
}
