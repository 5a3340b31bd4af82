// Stand-in for Mojang's authlib, not the real API: only what Radar reads of a profile.
package com.mojang.authlib.properties;

import java.util.Collection;
import java.util.List;

/** A profile's properties; one name may stand for several. */
public final class PropertyMap {
    private final List<Property> properties;

    public PropertyMap(List<Property> properties) {
        this.properties = List.copyOf(properties);
    }

    /** The properties with this name, in order; empty when there is none. */
    public Collection<Property> get(Object name) {
        return properties.stream().filter(p -> p.name().equals(name)).toList();
    }
}
