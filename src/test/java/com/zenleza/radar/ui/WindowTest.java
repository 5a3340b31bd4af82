/*
 * Drives the Radar window from Host's start through its own Swing components, with Alice (a skin,
 * a diamond sword and an iron helmet) and Bob at (40, 70, 30) joined once for all tests. Before
 * each test the settings go back to the defaults, Alice's camera returns to herself and a scan
 * runs until both rows show. Components are told apart by traits such as a text field's column
 * count or a combo box's item count, and state is read on the Swing thread. Tests that move,
 * remove or change a player put them back at the end.
 */
package com.zenleza.radar.ui;

import static com.zenleza.radar.Host.await;
import static com.zenleza.radar.Host.edt;
import static com.zenleza.radar.Host.find;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON2;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenleza.radar.Host;
import com.zenleza.radar.Lang;
import com.zenleza.radar.RadarConfig;
import com.zenleza.radar.data.MarkerStore;
import com.zenleza.radar.data.ZoneStore;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

/** The Radar window as the start opened it, driven through its own Swing components. */
class WindowTest {
    private static RadarWindow window;
    private static JTable table;
    private static MapPanel overworld;

    @BeforeAll
    static void players() throws Exception {
        // The first call starts Host's server, which opens this window.
        window = Host.window();
        // Written before Alice joins, so her skin comes from this file.
        SkinCacheTest.skin("face.png");
        for (String c : new String[]{"join Alice face.png", "join Bob", "tp Bob overworld 40 70 30",
                "give Alice diamond_sword", "equip Alice head iron_helmet"}) cmd(c);
        table = find(window, JTable.class, t -> true);
        // Read on the Swing thread; the first tab holds the overworld map.
        overworld = (MapPanel) edt(() -> find(window, JTabbedPane.class, t -> true).getComponentAt(0));
    }

    @BeforeEach
    void fresh() throws Exception {
        Host.defaults();
        // An earlier test may have left Alice spectating Bob, and the spectate checks compare her
        // camera with herself.
        alice().setCamera(alice());
        Host.scan();
        await(() -> row("Bob") >= 0 && row("Alice") >= 0);
    }

    private static void cmd(String command) {
        Host.cmd(Host.server(), command);
    }

    private static class_3222 alice() {
        return Host.player("Alice");
    }

    private static int row(String name) {
        // Rows are in view order, so a name filtered out by the search gives -1.
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 0))) return r;
        }
        return -1;
    }

    /** Read on the Swing thread, as await does. */
    private static String cell(String name, int column) {
        return row(name) < 0 ? null : (String) table.getValueAt(row(name), column);
    }

    private static void clickRow(String name, int clicks) throws Exception {
        // Column 0's cell for the row; the click lands 5 px in, at mid height.
        Rectangle r = edt(() -> table.getCellRect(row(name), 0, true));
        Host.mouse(table, MOUSE_CLICKED, r.x + 5, r.y + r.height / 2, BUTTON1, clicks, 0);
    }

    private static void press(int x, int y, int button, int modifiers) throws Exception {
        Host.mouse(overworld, MOUSE_PRESSED, x, y, button, 1, modifiers);
    }

    private static int cx() {
        return overworld.getWidth() / 2;
    }

    private static int cy() {
        return overworld.getHeight() / 2;
    }

    private static void viewer(String name) throws Exception {
        edt(() -> {
            // The viewer field is the one with 16 columns; the search field has 14.
            JTextField field = find(window, JTextField.class, f -> f.getColumns() == 16);
            field.setText(name);
            // Fires the field's action as Enter would, which stores and saves the viewer name.
            field.postActionEvent();
        });
    }

    private static BufferedImage paint() throws Exception {
        return edt(WindowTest::paintQuiet);
    }

    private static PlayerInfoWindow info(String name) throws Exception {
        await(() -> infoOrNull(name) != null);
        return infoOrNull(name);
    }

    private static PlayerInfoWindow infoOrNull(String name) {
        for (Window w : Window.getWindows()) {
            // Only visible windows count, so one hidden earlier in a test is not picked up again.
            if (w instanceof PlayerInfoWindow p && p.isVisible() && p.getTitle().endsWith(" " + name)) return p;
        }
        return null;
    }

    /** Runs the action that the window binds to H. */
    private static void pressH() throws Exception {
        // Calls the action bound to H in the root pane's key maps directly, with no key event.
        edt(() -> window.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke('H'))
                .actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "H")));
    }

    /** The entries of the first list under root; called on the Swing thread. */
    private static List<Object> items(java.awt.Component root) {
        JList<?> list = find(root, JList.class, x -> true);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) out.add(list.getModel().getElementAt(i));
        return out;
    }

    private static String ok() {
        // The look and feel's own OK label, which answer() matches against the button text.
        return UIManager.getString("OptionPane.okButtonText");
    }

    @Test
    void theTableShowsEachPlayerAndTheSearchFilters() throws Exception {
        // 50.0 is the horizontal distance from (0, 0) to Bob's (40, 30), √(40² + 30²); the empty
        // last cell is the anti-xray column. String.format uses the same locale as the table for
        // the decimal sign.
        assertEquals(List.of("Bob", Lang.t("dim.overworld"), "40.0", "70.0", "30.0", String.format("%.1f", 50.0), ""),
                edt(() -> { List<Object> row = new ArrayList<>(); for (int c = 0; c < 7; c++) row.add(table.getValueAt(row("Bob"), c)); return row; }));
        JTextField search = find(window, JTextField.class, f -> f.getColumns() == 14);
        // The filter ignores case and the leading space, so only Bob is left.
        edt(() -> search.setText(" bO"));
        assertEquals(List.of(1, "Bob"), edt(() -> List.of(table.getRowCount(), table.getValueAt(0, 0))));
        // A blank filter shows every player again.
        edt(() -> search.setText("  "));
        assertTrue(edt(() -> table.getRowCount() >= 2));
    }

    @Test
    void aClickSpectatesAsTheViewerAndADoubleClickOnlyOpensTheInfoWindow() throws Exception {
        // The viewer is blank after the defaults, so the click opens Bob's info window but sends
        // no command, and Alice's camera stays on herself.
        clickRow("Bob", 1);
        info("Bob");
        Host.ticks(1);
        assertSame(alice(), alice().camera());

        viewer("Alice");
        // Enter in the viewer field saves radar.json at once.
        assertTrue(Files.readString(Path.of("config", "radar.json")).contains("\"viewerName\": \"Alice\""));
        edt(() -> infoOrNull("Bob").setVisible(false));
        // With a viewer set, a double click still only opens the info window.
        clickRow("Bob", 2);
        info("Bob");
        Host.ticks(1);
        assertSame(alice(), alice().camera());

        // The single click centred the map on Bob: a left click there spectates him too.
        press(cx(), cy(), BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
        assertSame(alice(), alice().camera(), "the command waits for the server thread");
        // The queued command runs on the next server tick.
        Host.ticks(1);
        assertSame(Host.player("Bob"), alice().camera());
        alice().setCamera(alice());
        // A single click with a viewer set spectates once a tick has run.
        clickRow("Bob", 1);
        Host.ticks(1);
        assertSame(Host.player("Bob"), alice().camera());
    }

    @Test
    void theInfoWindowShowsThePlayerAndTheOfflineLine() throws Exception {
        clickRow("Alice", 2);
        PlayerInfoWindow alice = info("Alice");
        String text = edt(() -> find(alice, JTextArea.class, a -> true).getText());
        // Alice's session and ping are checked only by their start, and the biome only by its
        // namespace.
        for (String line : new String[]{Lang.t("info.name") + " Alice", Lang.t("info.world") + " minecraft:overworld",
                Lang.t("info.health") + String.format(" %.1f / %.1f", 20.0, 20.0), Lang.t("info.food") + " 20/20",
                Lang.t("info.gamemode") + " survival", Lang.t("info.session") + " 0m", Lang.t("info.ping") + " 0 ",
                Lang.t("info.biome") + " minecraft:", Lang.t("info.resourcepack.unavailable")}) {
            assertTrue(text.contains(line), line + " in " + text);
        }
        // The armour header, then four slots with "-" for the three empty ones, then the inventory
        // label and each stack with its count.
        assertEquals(List.of(Lang.t("info.armorHeader"), "Iron Helmet", "-", "-", "-", Lang.t("info.inventoryLabel"), "Diamond Sword x1"),
                edt(() -> items(alice)));

        clickRow("Bob", 2);
        PlayerInfoWindow bob = info("Bob");
        // Index 6 follows the header, four armour slots and the inventory label; Bob carries
        // nothing.
        await(() -> Lang.t("info.empty").equals(items(bob).get(6)));
        cmd("leave Bob");
        Host.scan();
        // After Bob leaves and a scan runs, his window shows only the offline line.
        await(() -> (Lang.t("info.offline") + " Bob").equals(find(bob, JTextArea.class, a -> true).getText()));
        // Bob rejoins and goes back to (40, 30) for the tests that follow.
        cmd("join Bob");
        cmd("tp Bob overworld 40 70 30");
    }

    @Test
    void hTurnsOnSkinHeadsAndSwitchesTheViewerToSpectator() throws Exception {
        viewer("Alice");
        await(() -> SkinCache.getCached(alice().method_5667()) != null);
        // Alice is the viewer, so the click centres the map on her and makes her spectate herself.
        clickRow("Alice", 1);
        Host.ticks(1);
        pressH();
        BufferedImage heads = paint();
        // The 8x8 head is drawn 32x32 with its top left 16 px left of and 22 px above the player.
        assertEquals(0x0000FF, heads.getRGB(cx() - 16, cy() - 22) & 0xFFFFFF);
        // 31 px right of and 31 below that corner is head pixel (7, 7), the red face.
        assertEquals(0xFF0000, heads.getRGB(cx() + 15, cy() + 9) & 0xFFFFFF);
        Host.ticks(1);
        // The viewer is in spectator mode only once a tick has run the command.
        assertEquals(class_1934.SPECTATOR, alice().field_13974.method_14257());
        pressH();
        // A second H turns the heads off, so the face colour is gone from that spot.
        assertNotEquals(0xFF0000, paint().getRGB(cx() + 15, cy() + 9) & 0xFFFFFF);
        // Puts Alice back in survival for the other tests.
        cmd("gamemode survival Alice");
    }

    @Test
    void aMiddleClickFollowsAPlayerEvenAsTheMouseMovesUntilAgainOrALeftDrag() throws Exception {
        // The followed player's dot is expected in the accent colour at the centre of the map.
        int accent = Theme.accent().getRGB() & 0xFFFFFF;
        clickRow("Bob", 1);
        for (int round = 0; round < 2; round++) {
            // The row click centred the map on Bob, so a middle press at the centre starts
            // following him; the small middle drag after it must not end that.
            press(cx(), cy(), BUTTON2, InputEvent.BUTTON2_DOWN_MASK);
            Host.mouse(overworld, MOUSE_DRAGGED, cx() + 2, cy() + 1, 0, 0, InputEvent.BUTTON2_DOWN_MASK);
            cmd("tp Bob overworld " + (round == 0 ? 80 : 40) + " 70 30");
            Host.scan();
            // Bob moved 40 blocks, yet the map keeps him centred while it follows.
            await(() -> (paintQuiet().getRGB(cx(), cy()) & 0xFFFFFF) == accent);
            if (round == 0) {
                // Round 0 stops following with a second middle press; round 1 stops it with a left
                // press and drag.
                press(cx(), cy(), BUTTON2, InputEvent.BUTTON2_DOWN_MASK);
            } else {
                press(10, 10, BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
                Host.mouse(overworld, MOUSE_DRAGGED, 12, 12, 0, 0, InputEvent.BUTTON1_DOWN_MASK);
            }
            cmd("tp Bob overworld " + (round == 0 ? 40 : 80) + " 70 30");
            Host.scan();
            // An await can't show that something stays away, so a fixed pause gives the scan and
            // repaint time before the check.
            Thread.sleep(700);
            assertNotEquals(accent, paint().getRGB(cx(), cy()) & 0xFFFFFF);
            // Recentres on Bob for the next round.
            clickRow("Bob", 1);
        }
        cmd("tp Bob overworld 40 70 30");
    }

    /** Paints the overworld map into an image; called on the Swing thread. */
    private static BufferedImage paintQuiet() {
        // An RGB image has no alpha, which is why pixel checks mask with 0xFFFFFF.
        BufferedImage image = new BufferedImage(overworld.getWidth(), overworld.getHeight(), BufferedImage.TYPE_INT_RGB);
        overworld.paint(image.createGraphics());
        return image;
    }

    @Test
    void aRightClickAddsAMarkerAndDeletesItAfterAConfirm() throws Exception {
        int before = MarkerStore.all().size();
        press(100, 100, BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        // A blank label adds no marker, and neither does Cancel.
        Host.answer("   ", ok());
        press(100, 100, BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        Host.answer(null, UIManager.getString("OptionPane.cancelButtonText"));
        press(100, 100, BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        // The label is trimmed, giving "Mine".
        Host.answer(" Mine ", ok());
        // Waits for the handler of the closed dialog to finish on the Swing thread.
        edt(() -> { });
        assertEquals(before + 1, MarkerStore.all().size());
        assertEquals("Mine", MarkerStore.all().get(before).label());
        // Host's server runs on "world", so its markers are saved under world/radar.
        Path markers = Path.of("world", "radar", "markers.json");
        assertTrue(Files.readString(markers).contains("\"Mine\""));
        // A right click on the existing marker asks to delete it instead; Yes removes it and
        // saves.
        press(100, 100, BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
        Host.answer(null, UIManager.getString("OptionPane.yesButtonText"));
        edt(() -> { });
        assertEquals(before, MarkerStore.all().size());
        assertTrue(!Files.readString(markers).contains("\"Mine\""));
    }

    @Test
    void aShiftRightClickAddsAZoneWithAGoodRadiusAndDeletesItOnItsCentre() throws Exception {
        int shift = InputEvent.BUTTON3_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
        int before = ZoneStore.all().size();
        // "abc" is not a number and "0" is not a radius above zero, so each ends the dialog
        // without a zone.
        for (String bad : new String[]{"abc", "0"}) {
            press(200, 150, BUTTON3, shift);
            Host.answer(bad, ok());
        }
        press(200, 150, BUTTON3, shift);
        // A good radius leads to a second dialog for the label.
        Host.answer("30", ok());
        Host.answer("Camp", ok());
        edt(() -> { });
        assertEquals(before + 1, ZoneStore.all().size());
        assertEquals(30.0, ZoneStore.all().get(before).radius());
        assertTrue(Files.readString(Path.of("world", "radar", "zones.json")).contains("\"Camp\""));
        // A shift right click on the zone's centre asks to delete it.
        press(200, 150, BUTTON3, shift);
        Host.answer(null, UIManager.getString("OptionPane.yesButtonText"));
        edt(() -> { });
        assertEquals(before, ZoneStore.all().size());
    }

    @Test
    void aZoneCrossingShowsUnderTheTableAndInTheZoneLog() throws Exception {
        // Bob stands at the zone's centre, so the next scan records him inside without an event.
        ZoneStore.add(class_1937.field_25179, 40, 30, 5, "Porch");
        Host.scan();
        // 100 blocks east takes Bob out of the radius of 5, and the leave event shows in a label
        // under the table.
        cmd("tp Bob overworld 140 70 30");
        Host.scan();
        String leave = Lang.t("zone.event.leave", "Bob", "Porch");
        await(() -> find(window, JLabel.class, l -> l.getText().startsWith(leave)) != null);
        cmd("tp Bob overworld 40 70 30");
        Host.scan();
        edt(() -> find(window, JButton.class, b -> Lang.t("settings.zoneLog").equals(b.getText())).doClick());
        JDialog log = Host.dialog();
        List<Object> events = edt(() -> items(log));
        edt(log::dispose);
        // The log lists the newest first: the return, then the leave.
        assertTrue(events.get(0).toString().startsWith(Lang.t("zone.event.enter", "Bob", "Porch")));
        assertTrue(events.get(1).toString().startsWith(leave));
        // Removes the zone added here, taken to be the last one.
        ZoneStore.remove(ZoneStore.all().get(ZoneStore.all().size() - 1));
    }

    @Test
    void theXrayCellNeedsEnoughSamplesAndTheThreshold() throws Exception {
        cmd("join Digger");
        // 19 valuable breaks leave the cell blank: a 100% share is not shown with too few samples.
        for (int i = 0; i < 19; i++) cmd("break Digger diamond_ore");
        Host.scan();
        await(() -> "".equals(cell("Digger", 6)));
        // The 20th valuable break is enough samples, and the share of 100% is over the threshold.
        cmd("break Digger deepslate_diamond_ore");
        Host.scan();
        await(() -> "\u26A0 100%".equals(cell("Digger", 6)));
        // Of the last 40 breaks, the default window, 9 are valuable and 31 stone: 9/40 = 0.225 is
        // below 0.25, so the cell clears.
        for (int i = 0; i < 31; i++) cmd("break Digger stone");
        Host.scan();
        await(() -> "".equals(cell("Digger", 6)));
        cmd("leave Digger");
    }

    @Test
    void languageThemeAndAccentChangeTheWindowAtOnceAndAreSaved() throws Exception {
        // The language box has three entries and the theme box two; index 1 in each is saved as
        // "en" and "light".
        JComboBox<?> language = find(window, JComboBox.class, c -> c.getItemCount() == 3);
        JComboBox<?> theme = find(window, JComboBox.class, c -> c.getItemCount() == 2);
        edt(() -> language.setSelectedIndex(1));
        assertEquals(List.of("Overworld", "Player"), edt(() -> List.of(
                find(window, JTabbedPane.class, t -> true).getTitleAt(0), table.getColumnName(0))));
        edt(() -> theme.setSelectedIndex(1));
        assertEquals(new Color(244, 245, 247), window.getContentPane().getBackground());
        // invokeLater, since the button opens a modal chooser that would block invokeAndWait.
        SwingUtilities.invokeLater(() -> find(window, JButton.class, b -> Lang.t("settings.accent").equals(b.getToolTipText())).doClick());
        JDialog chooser = Host.dialog();
        edt(() -> find(chooser, JColorChooser.class, c -> true).setColor(new Color(0x112233)));
        Host.answer(null, UIManager.getString("ColorChooser.okText"));
        String saved = Files.readString(Path.of("config", "radar.json"));
        // The accent is saved as a decimal int: 0x112233 is 1122867.
        for (String s : new String[]{"\"language\": \"en\"", "\"theme\": \"light\"", "\"accentColor\": " + 0x112233}) {
            assertTrue(saved.contains(s), s + " in " + saved);
        }
    }

    @Test
    void theScreenshotSavesTheShownMapWhereTheDialogSays() throws Exception {
        File shot = new File("shot.png").getAbsoluteFile();
        // Later, not invokeAndWait, since the save dialog is modal.
        SwingUtilities.invokeLater(() -> find(window, JButton.class, b -> Lang.t("settings.screenshot").equals(b.getText())).doClick());
        JDialog dialog = Host.dialog();
        edt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(shot);
            // Accepts the file as the Save button would; the saved image must be as wide as the
            // map panel.
            chooser.approveSelection();
        });
        await(() -> !dialog.isShowing());
        assertEquals(overworld.getWidth(), ImageIO.read(shot).getWidth());
    }
}
