// Stand-in for Minecraft, not the real game: only what Radar calls, with the same names.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

/** The server: three worlds, the players, the commands, and the tasks for the server thread. */
public class MinecraftServer {
    private final Path worldDir;
    private final List<class_3218> worlds;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.worlds = List.of(new class_3218(this, class_1937.field_25179),
                new class_3218(this, class_1937.field_25180), new class_3218(this, class_1937.field_25181));
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public List<class_3218> method_3738() {
        return worlds;
    }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.toString());
    }

    /** Queues a task for the server thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The world whose key's path is this name (overworld, the_nether, the_end), or null. */
    public class_3218 world(String name) {
        for (class_3218 w : worlds) {
            if (w.method_27983().method_29177().path().equals(name)) return w;
        }
        return null;
    }

    /** The console, as a command source. */
    public class_2168 console() {
        return new class_2168(null, "Server");
    }

    /** One tick on the server thread: the queued tasks, then END_SERVER_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.accept(this));
    }
}
