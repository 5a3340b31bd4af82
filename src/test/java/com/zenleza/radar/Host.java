package com.zenleza.radar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.zenleza.radar.ui.RadarWindow;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The stand-in server with the mod loaded through fabric.mod.json, shared by the tests; the test thread is its server thread. */
public final class Host {
    private Host() {}

    /** Started on first use, outside Host's own initialisation: the start waits on the Swing thread. */
    private static final class Started {
        static final MinecraftServer SERVER = start();
        static final RadarWindow WINDOW = Radar.WINDOW;
    }

    /** The window that the start opened. */
    public static RadarWindow window() {
        return Started.WINDOW;
    }

    public static MinecraftServer server() {
        return Started.SERVER;
    }

    private static MinecraftServer start() {
        try {
            for (String dir : new String[]{"config", "world", "world2", "owner", "stores", "scan"}) {
                if (Files.exists(Path.of(dir))) {
                    try (Stream<Path> files = Files.walk(Path.of(dir))) {
                        for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
                    }
                }
            }
            Main.loadMods();
            MinecraftServer server = new MinecraftServer(Path.of("world"));
            ServerLifecycleEvents.SERVER_STARTED.fire(l -> l.accept(server));
            edt(() -> { });
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) server().tick();
    }

    /** Enough ticks for one scan at the default interval. */
    public static void scan() {
        ticks(RadarConfig.get().updateIntervalTicks);
    }

    public static void cmd(MinecraftServer server, String command) {
        server.method_3734().method_44252(server.console(), command);
    }

    public static class_3222 player(String name) {
        return server().method_3760().method_14566(name);
    }

    /** Back to the default settings, as on a first start. */
    public static void defaults() throws Exception {
        Files.deleteIfExists(Path.of("config", "radar.json"));
        RadarConfig.load();
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> out = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                out.set(c.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return out.get();
    }

    public static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !edt(condition::getAsBoolean); i++) Thread.sleep(50);
        assertTrue(edt(condition::getAsBoolean), "timed out");
    }

    /** The first component under root, itself included, of that type that passes the test. */
    public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof Container c) {
            for (Component child : c.getComponents()) {
                T found = find(child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog on screen, once it shows. */
    public static JDialog dialog() throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing()) found.set(d);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Answers the dialog on screen: the text (when not null) in its field, then the button. */
    public static void answer(String text, String button) throws Exception {
        JDialog d = dialog();
        edt(() -> {
            if (text != null) find(d, JTextField.class, f -> true).setText(text);
            find(d, AbstractButton.class, b -> button.equals(b.getText())).doClick();
        });
        await(() -> !d.isShowing());
    }

    /**
     * Sends a mouse event to the component on the Swing thread and waits until it is handled or
     * its handler's modal dialog shows.
     */
    public static void mouse(Component c, int id, int x, int y, int button, int clicks, int modifiers) throws Exception {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y,
                clicks, false, button)));
        edt(() -> { });
    }
}
