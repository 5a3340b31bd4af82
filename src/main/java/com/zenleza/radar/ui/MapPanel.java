/*
 * Draws a top-down map of one dimension from RadarDataService data and lets the user pan, zoom,
 * follow players and edit markers and zones. The view is set by centerX, centerZ and scale, which
 * the four world/screen conversion methods share with the mouse handlers and paintComponent, so
 * hit tests and drawing use the same mapping. Mouse handlers change the view or call MarkerStore
 * and ZoneStore through dialogs, then repaint. A 500 ms timer re-centres on the followed player
 * and repaints so live data keeps updating. Painting layers chunk colours, zones, the origin
 * crosshair, players, markers and HUD text, in that order.
 */
package com.zenleza.radar.ui;

import com.zenleza.radar.Lang;
import com.zenleza.radar.data.DimensionSnapshot;
import com.zenleza.radar.data.MarkerStore;
import com.zenleza.radar.data.PlayerSnapshot;
import com.zenleza.radar.data.RadarDataService;
import com.zenleza.radar.data.ZoneStore;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * A pannable / zoomable 2D top-down map.
 * - drag with left mouse = pan
 * - mouse wheel = zoom
 * - right click = add a marker at that world position (or remove one if right
 * clicking an existing marker)
 * - left click on a player = invoke the player-click callback (used by the
 * info window)
 *
 * One instance per dimension.
 */
public class MapPanel extends JPanel {
    /** Whether to use 3D skin heads instead of flat dots. */
    private boolean         pseudo3D = false;

    /** Enable/disable 3D skin heads. */
    public void setPseudo3D(boolean enabled) {
        // Repaint so the switch between dots and head images shows without waiting for the timer.
        this.pseudo3D = enabled;
        repaint();
    }

    /**
     * Compared by reference against each PlayerSnapshot's dimension. Its method_29177() string
     * form is matched against the dimension strings stored with markers and zones.
     */
    private final class_5321<class_1937> dimension;

    /** Current zoom: pixels per block. */
    private double scale = 2.0;
    /** World position at the center of the panel. */
    private double centerX = 0, centerZ = 0;

    // Drag state
    private int    dragStartX, dragStartY;
    /**
     * Center captured on press. mouseDragged offsets from this saved value rather than from the
     * last drag event, so truncation errors do not build up.
     */
    private double dragCenterX, dragCenterZ;

    /**
     * Receives the name of a left-clicked player. While it is null, a press on a player only
     * starts a drag.
     */
    private Consumer<String> onPlayerClick;
    /**
     * Name of the player the timer keeps centred; null means a free view. Any left-drag clears it.
     */
    private String           followTarget   = null;

    /** Set which player to keep centered. */
    public void setFollowTarget(String name) {
        // Takes effect on the next timer tick, within 500 ms, because no repaint or re-centre
        // happens here.
        this.followTarget = name;
    }

    /** Toggle follow target (middle-click). */
    private void toggleFollow(String name) {
        // Clicking the same name again turns following off, and a different name switches to it.
        // The name comes from findPlayerAt and is non-null here.
        followTarget = name.equals(followTarget) ? null : name;
        repaint();
    }

    public MapPanel(class_5321<class_1937> dimension) {
        this.dimension = dimension;
        setBackground(Theme.background());
        setPreferredSize(new Dimension(760, 520));

        // One adapter handles both press and drag, so both share the drag-start fields.
        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    handleRightClick(e);
                    return;
                }
                // A middle click only toggles following when it lands on a player, and it never
                // starts a drag.
                if (SwingUtilities.isMiddleMouseButton(e)) {
                    String clicked = findPlayerAt(e.getX(), e.getY());
                    if (clicked != null)   toggleFollow(clicked);
                    return;
                }
                // Every press that is neither right nor middle records the drag origin, even one
                // that also hits a player, so a press on a player can still pan.
                dragStartX = e.getX();
                dragStartY = e.getY();
                dragCenterX = centerX;
                dragCenterZ = centerZ;

                String clicked = findPlayerAt(e.getX(), e.getY());
                if (clicked != null && onPlayerClick != null) {
                    onPlayerClick.accept(clicked);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Right and middle drags are ignored, so only the button that recorded the drag
                // origin pans.
                if (SwingUtilities.isRightMouseButton(e) || SwingUtilities.isMiddleMouseButton(e))
                    return;
                // Panning by hand stops following, so the timer does not snap the view back.
                followTarget = null;
                // Pixels become blocks by dividing by scale, and subtracting makes the world move
                // with the cursor. Example: at scale 2, dragging 40 px right lowers centerX by 20
                // blocks.
                centerX = dragCenterX - (e.getX() - dragStartX) / scale;
                centerZ = dragCenterZ - (e.getY() - dragStartY) / scale;
                repaint();
            }
        };
        addMouseListener(ma);
        addMouseMotionListener(ma);

        addMouseWheelListener(e -> {
            // Each notch multiplies or divides scale by 1.15, and a negative rotation zooms in.
            double factor = e.getWheelRotation() < 0 ? 1.15 : 1 / 1.15;
            // Clamped to 0.15–16 pixels per block. For example, at 15.0 one zoom-in step gives
            // 17.25, which is held at 16.
            scale = Math.max(0.15, Math.min(16.0, scale * factor));
            repaint();
        });

        // Swing timers fire on the event thread. It repaints even without a follow target, so
        // player positions and chunk colours keep updating.
        new Timer(500, e -> {
            if (followTarget != null) {
                // Only a player in this panel's dimension can be followed. If the target is not
                // found, the centre stays where it was.
                for (PlayerSnapshot p : RadarDataService.getPlayers()) {
                    if (p.dimension() != dimension)
                        continue;
                    if (p.name().equals(followTarget)) {
                        centerX = p.x();
                        centerZ = p.z();
                        break;
                    }
                }
            }
            repaint();
        }).start();
    }

    public void setOnPlayerClick(Consumer<String> callback) {
        this.onPlayerClick = callback;
    }

    /**
     * Does not clear followTarget, so a followed player pulls the view back on the next tick.
     */
    public void centerOn(double worldX, double worldZ) {
        this.centerX = worldX;
        this.centerZ = worldZ;
        repaint();
    }

    /**
     * Returns the first player in this dimension whose drawn position is within 8 px of the point
     * on both axes. The test area is a square, not a circle, and the method returns null if no
     * player matches.
     */
    private String findPlayerAt(int screenX, int screenY) {
        for (PlayerSnapshot p : RadarDataService.getPlayers()) {
            if (p.dimension() != dimension)
                continue;
            int sx = worldToScreenX(p.x());
            int sy = worldToScreenZ(p.z());
            if (Math.abs(sx - screenX) <= 8 && Math.abs(sy - screenY) <= 8) {
                return p.name();
            }
        }
        return null;
    }

    private void handleRightClick(MouseEvent e) {
        // Shift plus right click works on zones instead of markers.
        if (e.isShiftDown()) {
            handleZoneRightClick(e.getX(), e.getY());
            return;
        }
        // Clicking an existing marker only offers to delete it. Clicking anywhere else places a
        // new marker at the clicked world position.
        MarkerStore.Marker existing = findMarkerAt(e.getX(), e.getY());
        if (existing != null) {
            int res = JOptionPane.showConfirmDialog(
                    this, Lang.t("marker.deleteConfirm", existing.label()),
                    Lang.t("marker.deleteTitle"), JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                MarkerStore.remove(existing);
                repaint();
            }
            return;
        }
        String label = JOptionPane.showInputDialog(
                this, Lang.t("marker.addPrompt"));
        // Cancel or a blank label adds nothing, and the stored label is trimmed.
        if (label == null || label.isBlank())
            return;
        MarkerStore.add(dimension, screenToWorldX(e.getX()),
                screenToWorldZ(e.getY()), label.trim());
        repaint();
    }

    /**
     * Follows the marker pattern: a zone near the click can be deleted. Otherwise the user is
     * asked for a radius, defaulting to 50, and then a label.
     */
    private void handleZoneRightClick(int screenX, int screenY) {
        ZoneStore.Zone existing = findZoneAt(screenX, screenY);
        if (existing != null) {
            int res = JOptionPane.showConfirmDialog(
                    this, Lang.t("zone.deleteConfirm", existing.label()),
                    Lang.t("zone.deleteTitle"), JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                ZoneStore.remove(existing);
                repaint();
            }
            return;
        }
        String radiusStr = JOptionPane.showInputDialog(
                this, Lang.t("zone.radiusPrompt"), "50");
        // Cancel, text that does not parse, or a radius of zero or below each end the action with
        // no zone added.
        if (radiusStr == null) return;
        double radius;
        try {
            radius = Double.parseDouble(radiusStr.trim());
        } catch (NumberFormatException ex) {
            return;
        }
        if (radius <= 0) return;
        String label = JOptionPane.showInputDialog(this, Lang.t("zone.labelPrompt"));
        if (label == null || label.isBlank()) return;
        ZoneStore.add(dimension, screenToWorldX(screenX), screenToWorldZ(screenY), radius, label.trim());
        repaint();
    }

    /**
     * The hit area is the zone's centre point within 10 px, not its drawn circle. Clicking inside
     * a large zone away from its centre finds nothing.
     */
    private ZoneStore.Zone findZoneAt(int screenX, int screenY) {
        String dimId = dimension.method_29177().toString();
        for (ZoneStore.Zone z : ZoneStore.all()) {
            if (!z.dimension().equals(dimId)) continue;
            int sx = worldToScreenX(z.x());
            int sy = worldToScreenZ(z.z());
            if (Math.abs(sx - screenX) <= 10 && Math.abs(sy - screenY) <= 10) {
                return z;
            }
        }
        return null;
    }

    private MarkerStore.Marker findMarkerAt(int screenX, int screenY) {
        String dimId = dimension.method_29177().toString();
        for (MarkerStore.Marker m : MarkerStore.all()) {
            if (!m.dimension().equals(dimId))
                continue;
            int sx = worldToScreenX(m.x());
            int sy = worldToScreenZ(m.z());
            // Markers are drawn as a triangle rising 14 px above their point, so the hit box is
            // shifted up. It spans 8 px to either side, and from 16 px above the point to 4 px
            // below it.
            if (Math.abs(sx - screenX) <= 8 && Math.abs(sy - 6 - screenY) <= 10) {
                return m;
            }
        }
        return null;
    }

    /**
     * Inverse of worldToScreenX, with the panel centre mapping to centerX. Example: width 760,
     * scale 2, centerX 100 and a click at x 480 give 100 + 100/2 = 150.
     */
    private double screenToWorldX(int screenX) {
        return centerX + (screenX - getWidth() / 2.0) / scale;
    }

    private double screenToWorldZ(int screenY) {
        return centerZ + (screenY - getHeight() / 2.0) / scale;
    }

    /**
     * The int cast truncates toward zero rather than flooring, so fractional positions on either
     * side of zero round toward it.
     */
    private int worldToScreenX(double worldX) {
        return (int) (getWidth() / 2.0 + (worldX - centerX) * scale);
    }

    private int worldToScreenZ(double worldZ) {
        return (int) (getHeight() / 2.0 + (worldZ - centerZ) * scale);
    }

    @Override
    protected void paintComponent(Graphics g0) {
        // Read again on every paint, so a theme change reaches the background that
        // super.paintComponent fills.
        setBackground(Theme.background());
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;

        int w = getWidth(), h = getHeight();
        // Nothing is drawn while the panel has no size, such as before layout.
        if (w <= 0 || h <= 0)
            return;

        DimensionSnapshot snapshot = RadarDataService.getSnapshot(dimension);

        // Compute world-space bounds of the visible area (for culling).
        int minWx = (int) (centerX - (w / 2.0) / scale) - 16;
        // Each bound is widened by 16 blocks, one chunk, so chunks that straddle the edge are
        // still drawn. Example: centerX 0, width 760 and scale 2 give minWx -206 and maxWx 206.
        int maxWx = (int) (centerX + (w / 2.0) / scale) + 16;
        int minWz = (int) (centerZ - (h / 2.0) / scale) - 16;
        int maxWz = (int) (centerZ + (h / 2.0) / scale) + 16;

        // floorDiv puts negative coordinates in the right chunk. Block -1 goes to chunk -1, where
        // plain division would give 0.
        int cMinX = Math.floorDiv(minWx, 16);
        int cMaxX = Math.floorDiv(maxWx, 16);
        int cMinZ = Math.floorDiv(minWz, 16);
        int cMaxZ = Math.floorDiv(maxWz, 16);

        // Block pixel size on screen (at least 1 px so we don't vanish at low zoom).
        int px = Math.max(1, (int) Math.ceil(scale));

        // Draw every captured block we have.
        for (int cx = cMinX; cx <= cMaxX; cx++) {
            for (int cz = cMinZ; cz <= cMaxZ; cz++) {
                // A null result means no colours were captured for that chunk, and the chunk is
                // skipped.
                int[] colors = snapshot.getChunkColors(new class_1923(cx, cz));
                if (colors == null)
                    continue;
                for (int lx = 0; lx < 16; lx++) {
                    for (int lz = 0; lz < 16; lz++) {
                        // Colours are indexed with lx as the major index, at entry lx*16+lz. A
                        // value of 0 is left as background.
                        int col = colors[lx * 16 + lz];
                        if (col == 0)
                            continue;
                        int wx = cx * 16 + lx;
                        int wz = cz * 16 + lz;
                        int sx = worldToScreenX(wx);
                        int sy = worldToScreenZ(wz);
                        // new Color(int) takes the low 24 bits as RGB and ignores any alpha bits.
                        g.setColor(new Color(col));
                        // px is ceil(scale), so neighbouring blocks touch without gaps. Below
                        // scale 1, several blocks overwrite the same pixel.
                        g.fillRect(sx, sy, px, px);
                    }
                }
            }
        }

        // Draw zones for this dimension (below markers)
        String dimIdForZones = dimension.method_29177().toString();
        // Zone outlines use a 2 px stroke, which is reset to 1 px after the loop so later outlines
        // stay thin.
        g.setStroke(new BasicStroke(2f));
        for (ZoneStore.Zone zone : ZoneStore.all()) {
            if (!zone.dimension().equals(dimIdForZones)) continue;
            int zsx = worldToScreenX(zone.x());
            int zsy = worldToScreenZ(zone.z());
            // Radius in blocks becomes pixels. For example, radius 50 at scale 2 gives 100 px.
            int r = (int) Math.round(zone.radius() * scale);
            // translucent fill
            g.setColor(new Color(80, 170, 255, 60));
            g.fillOval(zsx - r, zsy - r, r * 2, r * 2);
            // border ring
            g.setColor(new Color(80, 170, 255, 200));
            g.drawOval(zsx - r, zsy - r, r * 2, r * 2);
            // label
            g.setColor(Theme.text());
            // The label sits just above the top-left corner of the circle's bounding box.
            g.drawString(zone.label(), zsx - r, zsy - r - 4);
        }
        g.setStroke(new BasicStroke(1f));

        // Draw crosshair at world origin
        g.setColor(Theme.accent().darker());
        // The crosshair is drawn even when the origin is off-screen, and Graphics clips it.
        int sx0 = worldToScreenX(0), sy0 = worldToScreenZ(0);
        g.drawLine(sx0 - 6, sy0, sx0 + 6, sy0);
        g.drawLine(sx0, sy0 - 6, sx0, sy0 + 6);

        // Draw players in this dimension
        for (PlayerSnapshot p : RadarDataService.getPlayers()) {
            if (p.dimension() != dimension)
                continue;
            int sx = worldToScreenX(p.x());
            int sy = worldToScreenZ(p.z());
            // The followed player gets an accent ring 28 px across, drawn before the dot or head
            // so it sits underneath.
            if (p.name().equals(followTarget)) {
                g.setColor(Theme.accent());
                g.setStroke(new BasicStroke(2f));
                g.drawOval(sx - 14, sy - 14, 28, 28);
                g.setStroke(new BasicStroke(1f));
            }
            // A head is drawn only when pseudo3D is on and SkinCache already holds an image for
            // this uuid. Otherwise the flat dot is used.
            BufferedImage head = pseudo3D ? SkinCache.getCached(p.uuid()) : null;
            if (head != null) {
                // Draw 3D head + label
                g.setColor(new Color(0, 0, 0, 90));
                // Shadow ellipse under the head. The 32×32 head image ends 10 px below the
                // player's point.
                g.fillOval(sx - 6, sy + 10, 12, 5);
                g.drawImage(head, sx - 16, sy - 22, 32, 32, null);
                g.setColor(Theme.text());
                g.drawString(p.name(), sx + 18, sy - 4);
            } else {
                g.setColor(Theme.accent());
                g.fillOval(sx - 5, sy - 5, 10, 10);
                // The outline colour is the opposite of the theme, so the dot stands out on either
                // background.
                g.setColor(Theme.isDark() ? Color.BLACK : Color.WHITE);
                g.drawOval(sx - 5, sy - 5, 10, 10);
                g.setColor(Theme.text());
                g.drawString(p.name(), sx + 8, sy + 4);
            }
        }

        // Draw markers in this dimension
        String dimId = dimension.method_29177().toString();
        for (MarkerStore.Marker m : MarkerStore.all()) {
            if (!m.dimension().equals(dimId))
                continue;
            int sx = worldToScreenX(m.x());
            int sy = worldToScreenZ(m.z());
            // Triangle with its tip 14 px above the marker point and a base 12 px wide sitting on
            // the point.
            int[] xs = { sx, sx - 6, sx + 6 }, ys = { sy - 14, sy, sy };
            g.setColor(new Color(255, 210, 60));
            g.fillPolygon(xs, ys, 3);
            g.setColor(Theme.isDark() ? Color.BLACK : Color.WHITE);
            g.drawPolygon(xs, ys, 3);
            g.setColor(Theme.text());
            g.drawString(m.label(), sx + 8, sy - 4);
        }

        // HUD text
        g.setColor(Theme.subtleText());
        // Zoom and known-chunk stats go at the bottom left, the hint at the top, and the follow
        // notice below the hint.
        g.drawString(
                Lang.t("map.stats", snapshot.knownChunkCount(), scale),
                8, h - 10);
        g.drawString(Lang.t("map.hint"), 8, 16);
        if (followTarget != null) {
            g.setColor(Theme.accent());
            g.drawString(Lang.t("map.following", followTarget), 8, 32);
        }
    }
}
