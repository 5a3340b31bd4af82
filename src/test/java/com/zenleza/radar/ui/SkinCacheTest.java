/*
 * Tests SkinCache with a skin PNG written to the working directory; the "join" command here takes
 * the skin file as an optional second word. The loader runs on its own thread, so the tests wait
 * for it before they check the cache.
 */
package com.zenleza.radar.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenleza.radar.Host;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import net.minecraft.class_3222;

class SkinCacheTest {
    /** A 64x64 skin: a red face at (8, 8) with one blue hat pixel over its corner at (40, 8). */
    static Path skin(String file) throws Exception {
        BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 8; x < 16; x++) {
            for (int y = 8; y < 16; y++) skin.setRGB(x, y, 0xFFFF0000);
        }
        // The hat pixel lands on head pixel (0, 0); the rest of the hat area stays transparent, so
        // the red face shows elsewhere.
        skin.setRGB(40, 8, 0xFF0000FF);
        Path path = Path.of(file);
        ImageIO.write(skin, "png", path.toFile());
        return path;
    }

    @Test
    void theHeadIsTheFaceWithTheHatOverIt() throws Exception {
        skin("face.png");
        Host.cmd(Host.server(), "join Faced face.png");
        class_3222 player = Host.player("Faced");
        SkinCache.ensureCached(player);
        Host.await(() -> SkinCache.getCached(player.method_5667()) != null);
        BufferedImage head = SkinCache.getCached(player.method_5667());
        // Hat over face at the corner; (7, 7) shows the face alone.
        assertEquals(0xFF0000FF, head.getRGB(0, 0));
        assertEquals(0xFFFF0000, head.getRGB(7, 7));
        Host.cmd(Host.server(), "leave Faced");
    }

    @Test
    void noTexturesOrAFailedLoadGivesNoHeadAndIsNotTriedAgain() throws Exception {
        Host.cmd(Host.server(), "join Plain");
        // Plain joined without a skin file, so ensureCached finds no textures and nothing is ever
        // fetched.
        SkinCache.ensureCached(Host.player("Plain"));
        Path file = skin("gone.png");
        Host.cmd(Host.server(), "join Gone gone.png");
        // The file is gone before the fetch, so reading the skin fails and the failure is only
        // logged.
        Files.delete(file);
        class_3222 gone = Host.player("Gone");
        SkinCache.ensureCached(gone);
        Thread.sleep(500);
        skin("gone.png");
        // Restoring the file changes nothing: the id is already recorded as requested, so no
        // second fetch starts.
        SkinCache.ensureCached(gone);
        Thread.sleep(500);
        assertNull(SkinCache.getCached(gone.method_5667()));
        assertNull(SkinCache.getCached(Host.player("Plain").method_5667()));
        Host.cmd(Host.server(), "leave Gone");
        Host.cmd(Host.server(), "leave Plain");
    }
}
