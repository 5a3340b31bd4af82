// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player manager: who is online. */
public final class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** The online player with this name, or null. */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) {
            if (p.method_7334().name().equals(name)) return p;
        }
        return null;
    }
}
