/*
 * Builds the radar's Swing dashboard: three map panels in tabs, a player table below them, and
 * bars for language, theme, accent color, screenshots, search, zone log and viewer name. A 500 ms
 * Swing timer rebuilds the table from RadarDataService snapshots, adding an x-ray warning from
 * AntiXrayTracker and the latest ZoneStore event. Row and marker clicks go through
 * onPlayerClicked, which opens a cached info window, centers the matching panel and queues a
 * spectate command on the server thread with server.execute. Settings changes write RadarConfig,
 * save it, then call applyTexts or applyTheme, and Theme reads the config on each call, so
 * restyling picks up the new values.
 */
package com.zenleza.radar.ui;

import com.zenleza.radar.Lang;
import com.zenleza.radar.RadarConfig;
import com.zenleza.radar.data.AntiXrayTracker;
import com.zenleza.radar.data.PlayerSnapshot;
import com.zenleza.radar.data.RadarDataService;
import com.zenleza.radar.data.ZoneStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Main dashboard window. Shows the player table plus one {@link MapPanel} per
 * dimension, selected via tab. Clicking a row or a map marker opens the
 * player's info window, centers the map on them and spectates them by issuing
 * the vanilla {@code /spectate} command as the configured viewer. Pressing
 * {@code H} toggles the pseudo-3D effect on every map panel and, when turned
 * on, switches that viewer to spectator mode.
 */
public class RadarWindow extends JFrame {

    private final MinecraftServer server;
    private final DefaultTableModel tableModel;

    /**
     * Info windows keyed by player name; entries are created on first open and reused afterwards,
     * and applyTheme restyles every cached one.
     */
    private final Map<String, PlayerInfoWindow> openInfoWindows = new HashMap<>();
    /**
     * Maps each of the three dimension keys to its tab's panel, so centerMapOn can find the panel
     * for a snapshot's dimension.
     */
    private final Map<class_5321<class_1937>, MapPanel> panelsByDimension = new HashMap<>();

    /**
     * Pseudo-3D state shared by all three panels; toggleFlightMode flips it and pushes it to every
     * panel at once.
     */
    private boolean flightMode = false;

    private JTabbedPane tabs;
    private JTable table;
    private TableRowSorter<DefaultTableModel> sorter;
    private JLabel viewerLabel;
    private JLabel hintLabel;

    private JLabel langLabel;
    private JLabel themeLabel;
    private JButton accentButton;
    private JComboBox<String> themeCombo;

    private JLabel searchLabel;
    private JTextField searchField;
    private JButton zoneLogButton;
    private JLabel zoneEventLabel;
    private JButton screenshotButton;

    public RadarWindow(MinecraftServer server) {
        super("Radar");
        this.server = server;
        // The window's close button does nothing, so closing this frame cannot end the dashboard
        // by accident.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(1020, 800);
        setLocationRelativeTo(null);

        MapPanel overworld = new MapPanel(class_1937.field_25179);
        MapPanel nether = new MapPanel(class_1937.field_25180);
        MapPanel end = new MapPanel(class_1937.field_25181);
        // Markers on any of the three maps route through the same click handler as a single table
        // click.
        for (MapPanel panel : new MapPanel[]{overworld, nether, end}) {
            panel.setOnPlayerClick(this::onPlayerClicked);
        }
        panelsByDimension.put(class_1937.field_25179, overworld);
        panelsByDimension.put(class_1937.field_25180, nether);
        panelsByDimension.put(class_1937.field_25181, end);

        // Register the H key at the root pane level so it fires regardless of
        // which tab/component inside the window currently has focus.
        getRootPane().registerKeyboardAction(
                e -> toggleFlightMode(),
                KeyStroke.getKeyStroke('H'),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        tabs = new JTabbedPane();
        tabs.addTab("", overworld);
        tabs.addTab("", nether);
        tabs.addTab("", end);

        // The header text here is only a placeholder; applyTexts replaces all seven identifiers
        // before the window is shown.
        tableModel = new DefaultTableModel(new Object[]{
                "", "", "X", "Y", "Z", "", Lang.t("table.xray")
        }, 0) {
            @Override
            public boolean isCellEditable(int row, int col) {
                // All cells are read-only because refreshTable wipes and rebuilds every row every
                // 500 ms.
                return false;
            }
        };
        table = new JTable(tableModel);
        table.setRowHeight(22);
        sorter = new TableRowSorter<>(tableModel);
        table.setRowSorter(sorter);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int viewRow = table.rowAtPoint(e.getPoint());
                if (viewRow < 0) return;
                // The sorter and search filter reorder and hide view rows, so the view index must
                // be mapped to the model before column 0 is read.
                int row = table.convertRowIndexToModel(viewRow);
                String name = (String) tableModel.getValueAt(row, 0);
                // Double-click only opens the player's info window; a single
                // click also centers the map and spectates the player.
                if (e.getClickCount() >= 2) {
                    // Swing delivers the first click of a double-click with a count of 1, so by
                    // this point that first click has already gone through onPlayerClicked.
                    openPlayerInfo(name);
                } else {
                    onPlayerClicked(name);
                }
            }
        });

        JPanel south = new JPanel(new BorderLayout());
        south.setPreferredSize(new Dimension(1020, 260));
        south.add(buildTableToolbar(), BorderLayout.NORTH);
        south.add(new JScrollPane(table), BorderLayout.CENTER);
        south.add(buildViewerPanel(), BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(buildSettingsBar(), BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);

        // Texts must be applied before the theme and the first refresh, since the tabs and labels
        // start out empty.
        applyTexts();
        applyTheme();

        // A javax.swing.Timer fires on the event thread, so refreshTable can touch the table model
        // without extra locking.
        new Timer(500, e -> refreshTable()).start();
    }

    private JPanel buildSettingsBar() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 6));

        langLabel = new JLabel();
        JComboBox<String> langCombo = new JComboBox<>(Lang.CODES.values().toArray(new String[0]));
        // indexOf gives -1 when the saved language is not a key, and Math.max turns that into the
        // first entry.
        int idx = new ArrayList<>(Lang.CODES.keySet()).indexOf(RadarConfig.get().language);
        langCombo.setSelectedIndex(Math.max(0, idx));
        langCombo.addActionListener(e -> {
            // The combo shows CODES values but saves the key at the same position; this works
            // because keySet and values of one map iterate in the same order.
            String code = new ArrayList<>(Lang.CODES.keySet()).get(langCombo.getSelectedIndex());
            RadarConfig.get().language = code;
            RadarConfig.save();
            applyTexts();
        });

        themeLabel = new JLabel();
        themeCombo = new JComboBox<>();
        themeCombo.addItem(Lang.t("theme.dark"));
        themeCombo.addItem(Lang.t("theme.light"));
        // Index 1 means light and index 0 means dark; anything other than "light" in the config
        // selects dark, matching Theme.isDark.
        themeCombo.setSelectedIndex("light".equalsIgnoreCase(RadarConfig.get().theme) ? 1 : 0);
        themeCombo.addActionListener(e -> {
            RadarConfig.get().theme = themeCombo.getSelectedIndex() == 1 ? "light" : "dark";
            RadarConfig.save();
            applyTheme();
        });

        accentButton = new JButton();
        accentButton.setPreferredSize(new Dimension(28, 22));
        accentButton.setBackground(Theme.accent());
        accentButton.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, Lang.t("settings.accent"), Theme.accent());
            if (chosen != null) {
                // The mask drops the alpha byte and keeps only RGB, e.g. opaque red 0xFFFF0000 is
                // stored as 0xFF0000.
                RadarConfig.get().accentColor = chosen.getRGB() & 0xFFFFFF;
                RadarConfig.save();
                applyTheme();
            }
        });

        screenshotButton = new JButton();
        screenshotButton.addActionListener(e -> saveScreenshot());

        bar.add(langLabel);
        bar.add(langCombo);
        bar.add(Box.createHorizontalStrut(16));
        bar.add(themeLabel);
        bar.add(themeCombo);
        bar.add(Box.createHorizontalStrut(16));
        bar.add(accentButton);
        bar.add(Box.createHorizontalStrut(16));
        bar.add(screenshotButton);
        return bar;
    }

    private JPanel buildTableToolbar() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 4));

        searchLabel = new JLabel();
        searchField = new JTextField(14);
        // Every edit, including a paste or a delete, re-runs the filter at once, so the table
        // follows the text as it is typed.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { applySearchFilter(); }
            @Override public void removeUpdate(DocumentEvent e) { applySearchFilter(); }
            @Override public void changedUpdate(DocumentEvent e) { applySearchFilter(); }
        });

        zoneLogButton = new JButton();
        zoneLogButton.addActionListener(e -> showZoneLog());

        zoneEventLabel = new JLabel();
        zoneEventLabel.setFont(zoneEventLabel.getFont().deriveFont(Font.ITALIC, 11f));

        bar.add(searchLabel);
        bar.add(searchField);
        bar.add(Box.createHorizontalStrut(12));
        bar.add(zoneLogButton);
        bar.add(Box.createHorizontalStrut(12));
        bar.add(zoneEventLabel);
        return bar;
    }

    private void applySearchFilter() {
        // Trimming and Locale.ROOT lowercasing make the match case-insensitive and independent of
        // the default locale; " Ste " becomes "ste" and matches "Steve".
        String query = searchField.getText().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            // A null filter shows all rows again once the query is empty.
            sorter.setRowFilter(null);
            return;
        }
        sorter.setRowFilter(new RowFilter<DefaultTableModel, Integer>() {
            @Override
            public boolean include(Entry<? extends DefaultTableModel, ? extends Integer> entry) {
                // Only column 0, the player name, is searched, as a substring match.
                Object value = entry.getValue(0);
                return value != null && value.toString().toLowerCase(Locale.ROOT).contains(query);
            }
        });
    }

    private void showZoneLog() {
        // Each click builds a new non-modal dialog from the current recent events, so the list is
        // a snapshot and does not update while open.
        List<String> events = ZoneStore.recentEvents();
        DefaultListModel<String> model = new DefaultListModel<>();
        if (events.isEmpty()) {
            // A localized placeholder row stands in when no events exist, so the dialog is never
            // blank.
            model.addElement(Lang.t("zoneLog.empty"));
        } else {
            for (String ev : events) {
                model.addElement(ev);
            }
        }
        JList<String> list = new JList<>(model);
        JDialog dialog = new JDialog(this, Lang.t("zoneLog.title"), false);
        dialog.setLayout(new BorderLayout());
        dialog.add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.setSize(440, 420);
        dialog.setLocationRelativeTo(this);
        dialog.getContentPane().setBackground(Theme.background());
        // Styling runs after the list is added so the recursive pass in Theme reaches the JList
        // inside the scroll pane.
        Theme.style(dialog);
        dialog.setVisible(true);
    }

    private void saveScreenshot() {
        Component selected = tabs.getSelectedComponent();
        // Only map tabs are captured; if the selected tab is not a MapPanel nothing happens.
        if (!(selected instanceof MapPanel panel)) {
            return;
        }
        int w = panel.getWidth();
        int h = panel.getHeight();
        // A panel that has not been laid out yet has zero size, and a zero-sized BufferedImage
        // would fail to construct.
        if (w <= 0 || h <= 0) {
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The panel is painted into an off-screen RGB image before the file dialog opens, so the
        // picture shows the map as it was at the click.
        panel.paint(g);
        g.dispose();

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Lang.t("screenshot.dialogTitle"));
        // The proposed file name uses the current epoch milliseconds, so repeated screenshots get
        // distinct default names.
        chooser.setSelectedFile(new File("radar_" + System.currentTimeMillis() + ".png"));
        int result = chooser.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException ex) {
            // A write failure is reported to the user with the localized prefix and the exception
            // message rather than thrown.
            JOptionPane.showMessageDialog(this, Lang.t("screenshot.error") + " " + ex.getMessage());
        }
    }

    private JPanel buildViewerPanel() {
        JPanel viewerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        viewerLabel = new JLabel();
        JTextField viewerField = new JTextField(RadarConfig.get().viewerName, 16);
        // The viewer name is saved only when Enter is pressed in the field; text typed without
        // Enter stays unsaved.
        viewerField.addActionListener(e -> {
            RadarConfig.get().viewerName = viewerField.getText().trim();
            RadarConfig.save();
        });
        hintLabel = new JLabel();
        hintLabel.setFont(hintLabel.getFont().deriveFont(Font.ITALIC, 11f));
        viewerPanel.add(viewerLabel);
        viewerPanel.add(viewerField);
        viewerPanel.add(hintLabel);
        return viewerPanel;
    }

    private void applyTexts() {
        // Titles are set by index, which relies on the tab order overworld, nether, end set in the
        // constructor.
        tabs.setTitleAt(0, Lang.t("tab.overworld"));
        tabs.setTitleAt(1, Lang.t("tab.nether"));
        tabs.setTitleAt(2, Lang.t("tab.end"));
        // Replacing the identifiers resets the header to the new language; refreshTable below
        // fills the rows again at once.
        tableModel.setColumnIdentifiers(new Object[]{
                Lang.t("table.player"), Lang.t("table.world"), Lang.t("table.x"),
                Lang.t("table.y"), Lang.t("table.z"), Lang.t("table.distance"),
                Lang.t("table.xray")
        });
        viewerLabel.setText(Lang.t("viewer.label"));
        hintLabel.setText(Lang.t("viewer.hint"));
        langLabel.setText(Lang.t("settings.language"));
        themeLabel.setText(Lang.t("settings.theme"));
        accentButton.setToolTipText(Lang.t("settings.accent"));
        screenshotButton.setText(Lang.t("settings.screenshot"));
        searchLabel.setText(Lang.t("table.search"));
        zoneLogButton.setText(Lang.t("settings.zoneLog"));

        // The guard skips the rebuild unless the combo holds exactly its two theme entries.
        if (themeCombo.getItemCount() == 2) {
            // Rebuilding the items fires the combo's listener, which rewrites
            // the configured theme, so remember it first.
            boolean light = "light".equalsIgnoreCase(RadarConfig.get().theme);
            themeCombo.removeAllItems();
            themeCombo.addItem(Lang.t("theme.dark"));
            themeCombo.addItem(Lang.t("theme.light"));
            themeCombo.setSelectedIndex(light ? 1 : 0);
        }
        // Refreshing now re-renders the World column in the new language instead of waiting up to
        // 500 ms for the timer.
        refreshTable();
    }

    private void applyTheme() {
        getContentPane().setBackground(Theme.background());
        accentButton.setBackground(Theme.accent());
        Theme.style(this);
        repaint();
        // Open info windows are separate frames outside this component tree, so each must be
        // restyled on its own.
        for (PlayerInfoWindow win : openInfoWindows.values()) {
            Theme.style(win);
            win.repaint();
        }
    }

    private void refreshTable() {
        // The table is cleared and rebuilt from scratch on each call; any selection or scroll tied
        // to old rows is not preserved.
        tableModel.setRowCount(0);
        RadarConfig cfg = RadarConfig.get();
        for (PlayerSnapshot p : RadarDataService.getPlayers()) {
            double ratio = AntiXrayTracker.suspicionRatio(p.uuid());
            int samples = AntiXrayTracker.sampleCount(p.uuid());
            // A warning needs enough samples first: with a window size of 30 that is max(10, 15) =
            // 15 samples; with a window size of 12 the floor of 10 applies.
            boolean suspicious = cfg.antiXrayEnabled
                    && samples >= Math.max(10, cfg.antiXrayWindowSize / 2)
                    && ratio >= cfg.antiXraySuspicionThreshold;
            // The ratio is shown as a rounded percent after a warning sign, e.g. 0.734 gives 73%;
            // rows that are not suspicious get an empty cell.
            String xrayCell = suspicious ? "\u26A0 " + Math.round(ratio * 100) + "%" : "";
            tableModel.addRow(new Object[]{
                    p.name(),
                    dimensionName(p.dimension()),
                    String.format("%.1f", p.x()),
                    String.format("%.1f", p.y()),
                    String.format("%.1f", p.z()),
                    String.format("%.1f", p.distanceFromSpawn()),
                    xrayCell
            });
        }
        String lastZoneEvent = ZoneStore.lastEvent();
        // A null last event clears the label instead of showing the text "null".
        zoneEventLabel.setText(lastZoneEvent == null ? "" : lastZoneEvent);
    }

    private String dimensionName(class_5321<class_1937> dim) {
        // Keys are compared by identity; any dimension other than the two checked, including
        // unknown ones, is labelled as the overworld.
        if (dim == class_1937.field_25180) return Lang.t("dim.nether");
        if (dim == class_1937.field_25181) return Lang.t("dim.end");
        return Lang.t("dim.overworld");
    }

    /**
     * Opens the player's info window, centers the map on them and, on the
     * server thread, lets the configured viewer spectate them.
     */
    private void onPlayerClicked(String name) {
        openPlayerInfo(name);
        centerMapOn(name);
        server.execute(() -> spectatePlayer(name));
    }

    private void centerMapOn(String name) {
        for (PlayerSnapshot p : RadarDataService.getPlayers()) {
            // Names match exactly and case-sensitively; only the first matching snapshot is used,
            // and an unknown name changes nothing.
            if (!p.name().equals(name)) continue;
            MapPanel panel = panelsByDimension.get(p.dimension());
            // A dimension without a panel here is skipped, so players elsewhere do not move any
            // map.
            if (panel != null) {
                panel.centerOn(p.x(), p.z());
            }
            break;
        }
    }

    private void toggleFlightMode() {
        flightMode = !flightMode;
        for (MapPanel panel : panelsByDimension.values()) {
            panel.setPseudo3D(flightMode);
        }
        // Only switching on sends a command; switching off just turns the pseudo-3D effect off on
        // the panels.
        if (flightMode) {
            // The command runs through server.execute so it happens on the server thread, not the
            // Swing event thread.
            server.execute(this::applyFlightModeToViewer);
        }
    }

    private void applyFlightModeToViewer() {
        String viewerName = RadarConfig.get().viewerName;
        // With no configured viewer, or a viewer who is not online, the method returns without
        // sending anything.
        if (viewerName == null || viewerName.isBlank()) {
            return;
        }
        class_3222 viewer = server.method_3760().method_14566(viewerName);
        if (viewer == null) return;

        // The command is run with the viewer's own command source and built from the name returned
        // by method_7334().name(), not from the configured string.
        class_2168 source = viewer.method_64396().method_9217();
        // Flight mode is simulated via spectator mode.
        server.method_3734().method_44252(source, "gamemode spectator " + viewer.method_7334().name());
    }

    private void spectatePlayer(String targetName) {
        String viewerName = RadarConfig.get().viewerName;
        if (viewerName == null || viewerName.isBlank()) {
            return;
        }
        class_3222 viewer = server.method_3760().method_14566(viewerName);
        class_3222 target = server.method_3760().method_14566(targetName);
        // Both the viewer and the target must be online; if either lookup gives null the click
        // only affects the UI.
        if (viewer == null || target == null) return;

        class_2168 source = viewer.method_64396().method_9217();
        server.method_3734().method_44252(source, "spectate " + target.method_7334().name());
    }

    /**
     * Opens (or reuses) the info window for the given player and brings it
     * to the front.
     */
    private void openPlayerInfo(String name) {
        // computeIfAbsent passes the name to the PlayerInfoWindow constructor only on first open,
        // so a later click shows the same window again.
        PlayerInfoWindow win = openInfoWindows.computeIfAbsent(name, PlayerInfoWindow::new);
        // The window is restyled on every open, so theme changes made while it was hidden still
        // apply.
        Theme.style(win);
        win.setVisible(true);
        win.toFront();
    }
}
